/*
 * Runs the shared job against the two-level cache, which keeps a local Caffeine layer in front of
 * Redis. It checks that reads fall back to Redis, that null values and loader failures are
 * handled, and that sync messages on the Redis channel change only the local layer of other
 * instances.
 */
package cn.privozo.component.cache.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.privozo.component.cache.multiple.ServerAddress;
import cn.privozo.component.cache.multiple.constants.Constants;
import cn.privozo.component.cache.multiple.core.MultipleCache;
import cn.privozo.component.cache.multiple.msg.MsgCacheActionType;
import cn.privozo.component.cache.multiple.msg.MsgCacheSynReq;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.util.DigestUtils;

/**
 * All multiple-profile tests stay in this one context: MultipleCacheManager keeps its caches in a
 * static map.
 */
@SpringBootTest
@ActiveProfiles("multiple")
class MultipleCacheTest extends CacheJobTest {

    /**
     * Any address other than this instance's own, so that messages from it count as coming from
     * another instance.
     */
    private static final String OTHER_INSTANCE = "10.0.0.2:8081";

    @Autowired
    private CacheManager cacheManager;

    @Autowired
    private RedisTemplate<String, Object> redisTemplate;

    @Autowired
    private ServerAddress address;

    /**
     * Builds the Redis key that the multiple cache writes: the cache name, a colon, and the MD5
     * hex of the key's bytes, so "m" becomes "demo:" followed by 32 hex digits.
     */
    private static String redisKey(String key) {
        return "demo:" + DigestUtils.md5DigestAsHex(key.getBytes());
    }

    @Test
    void readsFallBackToRedisAndChangesReachBothLayers() {
        MultipleCache cache = (MultipleCache) cacheManager.getCache("demo");
        controller.write("m", "both");
        assertEquals("both", redisTemplate.opsForValue().get(redisKey("m")));
        // getExpire returns seconds, and a fresh entry must show a TTL between 1 and 60.
        long ttl = redisTemplate.getExpire(redisKey("m"));
        assertTrue(ttl > 0 && ttl <= 60, "ttl " + ttl);

        // Dropping the local copy forces the next read to fetch the value from Redis.
        cache.evictL1Cache("m");
        assertEquals("both", controller.read("m"));
        redisTemplate.delete(redisKey("m"));
        // The value is still returned after its Redis key is deleted, because the previous read
        // put it back into the local layer.
        assertEquals("both", controller.read("m"));

        controller.delete("m");
        assertNull(redisTemplate.opsForValue().get(redisKey("m")));
        // Delete emptied both layers, so the read has to run the loader.
        assertTrue(controller.read("m").startsWith("loaded m"));
        controller.clear();
        // Clearing removes every demo key in Redis, not only the local entries.
        assertTrue(redisTemplate.keys("demo:*").isEmpty());
    }

    @Test
    void nullValuesAreCachedAndLoaderFailuresAreThrown() {
        Cache cache = cacheManager.getCache("demo");
        // After a null is stored and the local copy dropped, get returns a wrapper holding null
        // rather than no wrapper, so null comes back from Redis as a cached value.
        cache.put("n", null);
        ((MultipleCache) cache).evictL1Cache("n");
        assertNull(cache.get("n").get());
        // Because null is cached, the loader is not called, and null comes back instead of
        // "loaded".
        assertNull(cache.get("n", () -> "loaded"));
        // A loader that throws surfaces as Spring's ValueRetrievalException, not as the raw
        // exception.
        assertThrows(Cache.ValueRetrievalException.class, () -> cache.get("f", () -> {
            throw new IllegalStateException("down");
        }));
    }

    @Test
    void messagesFromOtherInstancesChangeOnlyTheLocalCaffeineLayer() throws InterruptedException {
        controller.write("own", "v1");
        controller.write("other", "v2");
        // A message carrying this instance's own address is ignored, so "own" still reads v1.
        publish(MsgCacheActionType.UPDATE, "own", "mine", address.get());
        publish(MsgCacheActionType.UPDATE, "other", "theirs", OTHER_INSTANCE);
        // Messages arrive asynchronously, so the test polls until the read shows the new value.
        awaitRead("other", "theirs");
        // Redis still holds v2, so an incoming UPDATE changed only the local layer.
        assertEquals("v2", redisTemplate.opsForValue().get(redisKey("other")));
        assertEquals("v1", controller.read("own"));

        // An EVICT drops only the local entry, so the next read falls back to v2 in Redis.
        publish(MsgCacheActionType.EVICT, "other", null, OTHER_INSTANCE);
        awaitRead("other", "v2");

        publish(MsgCacheActionType.UPDATE, "other", "again", OTHER_INSTANCE);
        awaitRead("other", "again");
        // A CLEAR with no key empties the local demo cache, and the read again falls back to
        // Redis.
        publish(MsgCacheActionType.CLEAR, null, null, OTHER_INSTANCE);
        awaitRead("other", "v2");
    }

    private void publish(MsgCacheActionType actionType, String key, Object value, String source) {
        MsgCacheSynReq req = new MsgCacheSynReq();
        req.setActionType(actionType);
        req.setCacheName("demo");
        req.setKey(key);
        req.setValue(value);
        req.setSource(source);
        // The request goes through the template's JSON value serializer and onto the sync channel.
        redisTemplate.convertAndSend(Constants.MSG_CHANNEL, req);
    }

    private void awaitRead(String key, String expected) throws InterruptedException {
        // Polls up to 50 times with 100 ms sleeps, about 5 seconds, and then asserts once more so
        // that a failure shows the value actually read.
        for (int i = 0; i < 50 && !expected.equals(controller.read(key)); i++) {
            Thread.sleep(100);
        }
        assertEquals(expected, controller.read(key));
    }
}
