/*
 * Extends the core IdleBeatParam without adding anything, so this package's type can be passed to
 * the core executor.
 */
package cn.privozo.component.xxljob.biz.model;

public class IdleBeatParam extends com.xxl.job.core.biz.model.IdleBeatParam {
}
