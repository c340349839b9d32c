package cn.privozo.component.cache.annotation;

import cn.privozo.component.cache.caffeine.CaffeineCacheConfiguration;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * 开启基于Caffeine的缓存
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Import({CaffeineCacheConfiguration.class})
public @interface EnableCaffeineCache {
}
