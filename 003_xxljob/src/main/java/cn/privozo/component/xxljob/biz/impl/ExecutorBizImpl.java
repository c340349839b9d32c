/*
 * Adapts the core xxl-job executor to this package's ExecutorBiz interface. Each method passes its
 * parameter to a core executor instance and writes the returned result to the log instead of
 * returning it.
 */
package cn.privozo.component.xxljob.biz.impl;

import cn.privozo.component.xxljob.biz.ExecutorBiz;
import cn.privozo.component.xxljob.biz.model.IdleBeatParam;
import cn.privozo.component.xxljob.biz.model.KillParam;
import cn.privozo.component.xxljob.biz.model.LogParam;
import cn.privozo.component.xxljob.biz.model.TriggerParam;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands each command on to xxl-job-core's ExecutorBizImpl, whose state is static, and logs the
 * result.
 */
public class ExecutorBizImpl implements ExecutorBiz {

    private static final Logger log = LoggerFactory.getLogger(ExecutorBizImpl.class);

    private final com.xxl.job.core.biz.ExecutorBiz executorBiz = new com.xxl.job.core.biz.impl.ExecutorBizImpl();

    @Override
    public void beat() {
        // The methods return void, so the core's result is only logged and never reaches the
        // caller.
        log.info("beat result:{}", executorBiz.beat());
    }

    @Override
    public void idleBeat(IdleBeatParam idleBeatParam) {
        log.info("idleBeat result:{}", executorBiz.idleBeat(idleBeatParam));
    }

    @Override
    public void run(TriggerParam triggerParam) {
        log.info("run result:{}", executorBiz.run(triggerParam));
    }

    @Override
    public void kill(KillParam killParam) {
        log.info("kill result:{}", executorBiz.kill(killParam));
    }

    @Override
    public void log(LogParam logParam) {
        // Only the log text inside the result is logged, for example the lines a handler wrote
        // with XxlJobHelper.log.
        log.info("log result:{}", executorBiz.log(logParam).getContent().getLogContent());
    }
}
