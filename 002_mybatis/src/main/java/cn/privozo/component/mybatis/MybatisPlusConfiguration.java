/*
 * Registers a MyBatis-Plus interceptor chain that holds only the pagination interceptor, which
 * adds a row limit and a count query to paged selects.
 */
package cn.privozo.component.mybatis;

import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 分页插件，BaseService.page 与 pageMaps 依赖它
 */
@Configuration
public class MybatisPlusConfiguration {

    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // No database type is given, so the interceptor works out the SQL dialect from the
        // connection.
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor());
        return interceptor;
    }
}
