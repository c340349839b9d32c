/*
 * Applies cache changes published by other nodes to this node's Caffeine tier. receive turns the
 * String body back into UTF-8 bytes, deserializes them with the RedisTemplate's value serializer,
 * and skips messages whose source equals this node's address. It then dispatches on the action
 * type to the L1-only methods of MultipleCache, which publish nothing, so handling a message never
 * triggers another.
 */
package cn.privozo.component.cache.multiple.msg;

import cn.privozo.component.cache.multiple.ServerAddress;
import cn.privozo.component.cache.multiple.core.MultipleCache;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.cache.CacheManager;
import org.springframework.data.redis.serializer.RedisSerializer;

@Slf4j
@RequiredArgsConstructor
public class RedisCacheSynMessageReceiver {

    private final ServerAddress address;
    private final CacheManager cacheManager;
    private final RedisSerializer<?> valueSerializer;

    public void receive(final String message) {
        log.info("receive message:{}",message);
        // The cast relies on the publisher having sent a MsgCacheSynReq through the same
        // serializer; a null result ends handling.
        MsgCacheSynReq req = (MsgCacheSynReq) valueSerializer.deserialize(message.getBytes(StandardCharsets.UTF_8));
        if(Objects.isNull(req)){
            return;
        }
        String source = req.getSource();
        if(msgFromLocal(source)){
            log.debug("msg from local ,skip handle message.");
            return;
        }
        switch (req.getActionType()) {
            case UPDATE:
                handleUpdate(req);
                break;
            case EVICT:
                handleEvict(req);
                break;
            case CLEAR:
                handleClear(req);
                break;
        }
    }

    private boolean msgFromLocal(String source) {
        try{
            // If reading the address throws, the message is treated as remote and applied.
            return this.address.get().equals(source);
        }catch (Exception e){
            log.error("",e);
            return false;
        }
    }

    private void handleClear(MsgCacheSynReq req) {
        String cacheName = req.getCacheName();
        log.debug("handleClear cacheName:{}",cacheName);
        // The cast relies on the CacheManager handing out MultipleCache instances, as
        // MultipleCacheManager does; CLEAR empties this cache's whole Caffeine store.
        MultipleCache cache = (MultipleCache) this.cacheManager.getCache(cacheName);
        if(Objects.nonNull(cache)){
            cache.clearL1Cache();
        }
    }

    private void handleEvict(MsgCacheSynReq req) {
        String cacheName = req.getCacheName();
        Object key = req.getKey();
        log.debug("handleEvict cacheName:{}",cacheName);
        MultipleCache cache = (MultipleCache) this.cacheManager.getCache(cacheName);
        if(Objects.nonNull(cache)){
            // The key has made a serializer round trip; it hits the same entry only if its
            // String.valueOf equals the sender's, so Integer 42 and Long 42 both match "42".
            cache.evictL1Cache(key);
        }
    }

    private void handleUpdate(MsgCacheSynReq req) {
        String cacheName = req.getCacheName();
        log.debug("handleUpdate cacheName:{}",cacheName);
        Object key = req.getKey();
        Object value = req.getValue();
        MultipleCache cache = (MultipleCache) this.cacheManager.getCache(cacheName);
        if(Objects.nonNull(cache)){
            // putL1Cache converts the value again, so a broadcast null becomes NullValue and is
            // cached as a known null.
            cache.putL1Cache(key, value);
        }
    }
}
