package cn.privozo.component.cache.annotation;

import cn.privozo.component.cache.redis.MyRedisCacheConfiguration;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * 开启Redis
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Import({MyRedisCacheConfiguration.class})
public @interface EnableRedisCache {
}
