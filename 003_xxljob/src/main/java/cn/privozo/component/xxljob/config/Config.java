/*
 * Spring configuration that scans the component package, enables configuration properties, imports
 * SpringUtils and registers one XxlJobSpringExecutor. The executor is built from XxlJobProperty
 * values plus the host's first non-loopback address. It is skipped when the context already holds
 * such a bean, so an application can supply its own.
 */
package cn.privozo.component.xxljob.config;

import cn.privozo.component.xxljob.executor.impl.XxlJobSpringExecutor;
import cn.privozo.component.xxljob.property.XxlJobProperty;
import cn.privozo.util.spring.SpringUtils;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cloud.commons.util.InetUtils;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@ComponentScan(basePackages = "cn.privozo.component.xxljob")
@EnableConfigurationProperties
@Import(SpringUtils.class)
public class Config {
    @Bean
    @ConditionalOnMissingBean
    public XxlJobSpringExecutor xxlJobExecutor(InetUtils inetUtils, XxlJobProperty xxlJobProperty) {
        XxlJobSpringExecutor xxlJobSpringExecutor = new XxlJobSpringExecutor();
        xxlJobSpringExecutor.setAdminAddresses(xxlJobProperty.getAdmin().getAddresses());
        xxlJobSpringExecutor.setAppname(xxlJobProperty.getExecutor().getAppname());
        xxlJobSpringExecutor.setAccessToken(xxlJobProperty.getAccessToken());
        xxlJobSpringExecutor.setLogPath(xxlJobProperty.getExecutor().getLogpath());
        xxlJobSpringExecutor.setLogRetentionDays(xxlJobProperty.getExecutor().getLogretentiondays());
        // The IP is not read from properties. InetUtils picks the first non-loopback interface, so
        // on a host with several interfaces the chosen address depends on which one it finds
        // first.
        xxlJobSpringExecutor.setIp(inetUtils.findFirstNonLoopbackHostInfo().getIpAddress());
        xxlJobSpringExecutor.setPort(xxlJobProperty.getExecutor().getPort());
        return xxlJobSpringExecutor;
    }
}
