/*
 * Registers a job named demoJobHandler that writes its job parameter to the running job's log.
 */
package cn.privozo.component.xxljob.example;

import com.xxl.job.core.context.XxlJobHelper;
import com.xxl.job.core.handler.annotation.XxlJob;

import org.springframework.stereotype.Component;

@Component
public class DemoJobHandler {

    @XxlJob("demoJobHandler")
    public void demoJobHandler() {
        // With the parameter "hello", the line "demoJobHandler param: hello" is written to the
        // job's log file.
        XxlJobHelper.log("demoJobHandler param: {}", XxlJobHelper.getJobParam());
    }
}
