/*
 * Extends the core LogParam without adding anything, so this package's type can be passed to the
 * core executor.
 */
package cn.privozo.component.xxljob.biz.model;

public class LogParam extends com.xxl.job.core.biz.model.LogParam {
}
