package cn.privozo.component.xxljob.executor.impl;

/**
 * 执行器，由 xxl-job-core 的 XxlJobSpringExecutor 完成注册任务、写日志与监听端口
 */
public class XxlJobSpringExecutor extends com.xxl.job.core.executor.impl.XxlJobSpringExecutor {
}
