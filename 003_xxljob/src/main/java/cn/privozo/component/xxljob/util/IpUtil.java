package cn.privozo.component.xxljob.util;

/**
 * getIp() comes from xxl-job-core's IpUtil.
 */
public class IpUtil extends com.xxl.job.core.util.IpUtil {
}
