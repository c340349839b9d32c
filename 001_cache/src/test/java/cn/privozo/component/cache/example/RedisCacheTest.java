/*
 * Runs the shared job with the redis profile, and checks that an entry lands in Redis under
 * Spring's default key with the configured time-to-live.
 */
package cn.privozo.component.cache.example;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.test.context.ActiveProfiles;

@SpringBootTest
@ActiveProfiles("redis")
class RedisCacheTest extends CacheJobTest {

    @Autowired
    private StringRedisTemplate redis;

    @Test
    void entriesLiveInRedisForTheTimeToLive() {
        controller.read("ttl");
        // "demo::ttl" is the cache name, two colons and the key; getExpire returns seconds, which
        // must lie within the 60-second TTL.
        long ttl = redis.getExpire("demo::ttl");
        assertTrue(ttl > 0 && ttl <= 60, "ttl " + ttl);
    }
}
