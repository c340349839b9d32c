/*
 * Declares the five operations an executor answers (heartbeat, idle check, run, kill and log),
 * each taking its own parameter object except beat.
 */
package cn.privozo.component.xxljob.biz;

import cn.privozo.component.xxljob.biz.model.IdleBeatParam;
import cn.privozo.component.xxljob.biz.model.KillParam;
import cn.privozo.component.xxljob.biz.model.LogParam;
import cn.privozo.component.xxljob.biz.model.TriggerParam;

public interface ExecutorBiz {
	void beat();

	void idleBeat(IdleBeatParam idleBeatParam);

	void run(TriggerParam triggerParam);

	void kill(KillParam killParam);

	void log(LogParam logParam);
}
