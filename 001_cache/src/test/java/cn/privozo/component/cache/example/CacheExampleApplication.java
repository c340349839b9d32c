/*
 * Starts the example Spring Boot app, scanning all of cn.privozo. Each nested configuration turns
 * on one kind of cache, and only while its own profile is active.
 */
package cn.privozo.component.cache.example;

import cn.privozo.component.cache.annotation.EnableCaffeineCache;
import cn.privozo.component.cache.annotation.EnableMultipleCache;
import cn.privozo.component.cache.annotation.EnableRedisCache;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

/**
 * Example web app; the profile caffeine, redis or multiple picks the cache.
 */
@SpringBootApplication(scanBasePackages = "cn.privozo")
public class CacheExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(CacheExampleApplication.class, args);
    }

    /**
     * With none of these profiles active, none of these Enable annotations take effect, and
     * nothing in this class turns on a cache.
     */
    @Configuration
    @Profile("caffeine")
    @EnableCaffeineCache
    static class CaffeineProfile {
    }

    @Configuration
    @Profile("redis")
    @EnableRedisCache
    static class RedisProfile {
    }

    /**
     * The multiple profile turns on the two-level cache that the multiple-cache test checks, with
     * local entries in front and Redis behind.
     */
    @Configuration
    @Profile("multiple")
    @EnableMultipleCache
    static class MultipleProfile {
    }
}
