/*
 * Builds the Redis side of caching: a template with string keys and JSON values, and a cache
 * manager whose defaults store values as JSON and take their time-to-live from the CacheProperties
 * bean when one is set. The template is a static factory for callers to use, while the two @Bean
 * methods are picked up by Spring.
 */
package cn.privozo.component.cache.redis;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.cache.CacheProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.cache.RedisCacheConfiguration;
import org.springframework.data.redis.cache.RedisCacheManager;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializationContext;
import org.springframework.data.redis.serializer.RedisSerializer;

@Slf4j
public class MyRedisCacheConfiguration {

    /**
     * String keys; values as JSON that records the value's class, so the sync message can pass
     * through a String and back.
     */
    public static RedisTemplate<String, Object> newRedisTemplate(RedisConnectionFactory factory) {
        RedisTemplate<String, Object> redisTemplate = new RedisTemplate<>();
        redisTemplate.setConnectionFactory(factory);
        redisTemplate.setKeySerializer(RedisSerializer.string());
        redisTemplate.setValueSerializer(RedisSerializer.json());
        return redisTemplate;
    }

    /**
     * Declaring CacheProperties here lets cacheManager receive it as a parameter.
     */
    @Bean
    public CacheProperties cacheProperties(){
        return new CacheProperties();
    }

    @Bean
    public RedisCacheManager cacheManager(RedisConnectionFactory factory, CacheProperties cacheProperties) {
        log.debug("Redis缓存CacheManager生效");
        // The default config prefixes keys as "cacheName::key", which is why the redis test looks
        // up "demo::ttl".
        RedisCacheConfiguration config = RedisCacheConfiguration.defaultCacheConfig()
                .serializeValuesWith(RedisSerializationContext.SerializationPair.fromSerializer(RedisSerializer.json()));
        // Without a TTL the default config keeps entries with no expiry; a TTL of 60 seconds gives
        // each entry an expire of at most 60 seconds.
        if (cacheProperties.getRedis().getTimeToLive() != null) {
            config = config.entryTtl(cacheProperties.getRedis().getTimeToLive());
        }
        return RedisCacheManager.builder(factory).cacheDefaults(config).build();
    }
}
