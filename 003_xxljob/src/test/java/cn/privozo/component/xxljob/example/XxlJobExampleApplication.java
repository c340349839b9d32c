package cn.privozo.component.xxljob.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Example executor: connects to the admin in xxl.job.admin.addresses and runs DemoJobHandler on
 * its commands.
 */
@SpringBootApplication(scanBasePackages = "cn.privozo")
public class XxlJobExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(XxlJobExampleApplication.class, args);
    }
}
