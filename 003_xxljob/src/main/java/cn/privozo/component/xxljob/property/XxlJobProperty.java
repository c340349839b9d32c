/*
 * Binds the settings under xxl.job: an access token, the admin's address, and the executor's
 * application name, log path, log retention in days and port. Spring Boot's relaxed binding maps
 * keys such as xxl.job.access-token and xxl.job.executor.port onto these fields through the
 * setters.
 */
package cn.privozo.component.xxljob.property;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * xxl.job.* 配置
 */
@Component
@ConfigurationProperties(prefix = "xxl.job")
public class XxlJobProperty {

    /**
     * Null when no token is configured.
     */
    private String accessToken;

    /**
     * The nested objects are created up front, so getAdmin and getExecutor return an object even
     * when no admin or executor keys are set.
     */
    private Admin admin = new Admin();

    private Executor executor = new Executor();

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Admin getAdmin() {
        return admin;
    }

    public void setAdmin(Admin admin) {
        this.admin = admin;
    }

    public Executor getExecutor() {
        return executor;
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public static class Admin {

        /**
         * ws:// or wss:// address of the admin, without a trailing slash
         */
        private String addresses;

        public String getAddresses() {
            return addresses;
        }

        public void setAddresses(String addresses) {
            this.addresses = addresses;
        }
    }

    /**
     * Binds from xxl.job.executor.*.
     */
    public static class Executor {

        private String appname;

        /**
         * The test's settings give "target/xxl-job/logs", the path that the core log appender then
         * reports.
         */
        private String logpath;

        /**
         * Being an int, it is 0 when unset, and so are port and logretentiondays.
         */
        private int logretentiondays;

        /**
         * The test binds a free port here and then checks that the executor listens on it.
         */
        private int port;

        public String getAppname() {
            return appname;
        }

        public void setAppname(String appname) {
            this.appname = appname;
        }

        public String getLogpath() {
            return logpath;
        }

        public void setLogpath(String logpath) {
            this.logpath = logpath;
        }

        public int getLogretentiondays() {
            return logretentiondays;
        }

        public void setLogretentiondays(int logretentiondays) {
            this.logretentiondays = logretentiondays;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }
    }
}
