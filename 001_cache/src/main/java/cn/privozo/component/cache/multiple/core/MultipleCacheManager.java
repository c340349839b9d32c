/*
 * Hands out one MultipleCache per name, created on first request and then reused. CACHES is
 * static, so every manager instance in the JVM shares the same caches, and getCacheNames lists
 * only names requested so far. Each cache gets its own Caffeine store from the shared builder,
 * along with the shared RedisTemplate, CacheProperties and ServerAddress.
 */
package cn.privozo.component.cache.multiple.core;

import cn.privozo.component.cache.multiple.ServerAddress;

import com.github.benmanes.caffeine.cache.Caffeine;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.cache.CacheProperties;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.data.redis.core.RedisTemplate;

@Slf4j
@RequiredArgsConstructor
public class MultipleCacheManager implements CacheManager {


    private static final Map<String, Cache> CACHES = new ConcurrentHashMap<>();


    private final RedisTemplate<String, Object> redisTemplate;
    private final Caffeine<Object, Object> caffeine;


    private final CacheProperties cacheProperties;

    private final ServerAddress address;

    @Override
    public Cache getCache(String cacheName) {
        log.info("get cache name:{}",cacheName);
        // computeIfAbsent creates at most one cache per name even under concurrent calls, and
        // never returns null, so a sync message for a name not seen yet creates that cache.
        return CACHES.computeIfAbsent(cacheName, this::createCache);
    }

    private Cache createCache(String cacheName) {
        //cacheProperties提供二级缓存的ttl
        return new MultipleCache(cacheName,redisTemplate,caffeine.build(key -> null),cacheProperties,address);
    }

    @Override
    public Collection<String> getCacheNames() {
        return CACHES.keySet();
    }
}
