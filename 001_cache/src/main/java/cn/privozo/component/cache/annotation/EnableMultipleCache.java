package cn.privozo.component.cache.annotation;

import cn.privozo.component.cache.multiple.MultipleCacheConfiguration;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * 开启多缓存
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Import({MultipleCacheConfiguration.class})
public @interface EnableMultipleCache {
}
