/*
 * Checks that the caffeine profile builds caches with the configured size and expiry, and that the
 * static newCaffeine builder lets a spec string override the separate settings. It also checks
 * that the weight and refresh options build a cache.
 */
package cn.privozo.component.cache.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.privozo.component.cache.caffeine.CaffeineCacheConfiguration;
import cn.privozo.component.cache.caffeine.CaffeineCacheProperties;

import com.github.benmanes.caffeine.cache.Cache;

import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.cache.CacheProperties;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cache.CacheManager;
import org.springframework.cache.caffeine.CaffeineCache;
import org.springframework.test.context.ActiveProfiles;

@SpringBootTest
@ActiveProfiles("caffeine")
class CaffeineCacheTest extends CacheJobTest {

    @Autowired
    private CacheManager cacheManager;

    @Autowired
    private Cache<String, Object> caffeineCache;

    @Test
    void cachesTakeTheCaffeineSettings() {
        // The casts rely on the caffeine profile's manager handing out CaffeineCache instances
        // that wrap a Caffeine cache.
        Cache<Object, Object> cache = ((CaffeineCache) cacheManager.getCache("demo")).getNativeCache();
        // 500 entries and 10 minutes are the values that the caffeine profile's settings give to
        // every cache the manager creates.
        assertEquals(500, cache.policy().eviction().orElseThrow().getMaximum());
        assertEquals(Duration.ofMinutes(10), cache.policy().expireAfterWrite().orElseThrow().getExpiresAfter());
        // The standalone Cache bean is built with the same maximum size as the manager's caches.
        assertEquals(500, caffeineCache.policy().eviction().orElseThrow().getMaximum());
    }

    @Test
    void specWinsOverTheOtherSettings() {
        CaffeineCacheProperties properties = new CaffeineCacheProperties();
        properties.setMaximumSize(5L);
        properties.setExpireAfterWrite(Duration.ofMinutes(1));
        CacheProperties cacheProperties = new CacheProperties();
        cacheProperties.getCaffeine().setSpec("maximumSize=7");
        Cache<Object, Object> cache = CaffeineCacheConfiguration.newCaffeine(properties, cacheProperties).build();
        assertEquals(7, cache.policy().eviction().orElseThrow().getMaximum());
        assertTrue(cache.policy().expireAfterWrite().isEmpty());
    }

    /**
     * Caffeine refuses maximumWeight without a weigher and refreshAfterWrite without a loader, so
     * this test passes only if caffeineCache supplies both.
     */
    @Test
    void maximumWeightAndRefreshAfterWriteBuildCaches() {
        CaffeineCacheProperties properties = new CaffeineCacheProperties();
        properties.setMaximumWeight(1L);
        properties.setRefreshAfterWrite(Duration.ofMinutes(1));
        Cache<String, Object> cache = new CaffeineCacheConfiguration()
                .caffeineCache(CaffeineCacheConfiguration.newCaffeine(properties, new CacheProperties()));
        // For a weight bound, getMaximum reports the maximum weight, here 1.
        assertEquals(1, cache.policy().eviction().orElseThrow().getMaximum());
        assertTrue(cache.policy().refreshAfterWrite().isPresent());
    }
}
