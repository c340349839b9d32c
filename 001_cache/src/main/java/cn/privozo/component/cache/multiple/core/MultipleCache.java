/*
 * Implements one named Spring cache over two tiers: a Caffeine map read first, then Redis, both
 * keyed by the cache name plus an MD5 hex of the key's string form. A read that misses Caffeine
 * but hits Redis copies the value into Caffeine. Writes, evictions and clears change both tiers on
 * this node, then publish a MsgCacheSynReq so other nodes adjust only their Caffeine tier through
 * the L1 methods. Null values are stored as NullValue, which lookup returns as is, so a cached
 * null is told apart from a miss.
 */
package cn.privozo.component.cache.multiple.core;

import cn.privozo.component.cache.multiple.ServerAddress;
import cn.privozo.component.cache.multiple.constants.Constants;
import cn.privozo.component.cache.multiple.msg.MsgCacheActionType;
import cn.privozo.component.cache.multiple.msg.MsgCacheSynReq;

import com.github.benmanes.caffeine.cache.Cache;

import java.util.Objects;
import java.util.concurrent.Callable;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.cache.CacheProperties;
import org.springframework.cache.support.AbstractValueAdaptingCache;
import org.springframework.cache.support.NullValue;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.util.DigestUtils;

@Slf4j
public class MultipleCache extends AbstractValueAdaptingCache {

    private final String cacheName;

    private final RedisTemplate<String, Object> redisTemplate;

    private final Cache<Object, Object> caffeineCache;

    private final CacheProperties cacheProperties;

    private final static long REDIS_DEFAULT_EXPIRE = 3600;

    private final ServerAddress address;

    public MultipleCache(String cacheName,
                         RedisTemplate<String, Object> redisTemplate,
                         Cache<Object, Object> caffeineCache,
                         CacheProperties cacheProperties,
                         ServerAddress address) {
        // Passing true allows nulls: toStoreValue turns null into NullValue instead of throwing.
        super(true);
        this.cacheName = cacheName;
        this.redisTemplate = redisTemplate;
        this.caffeineCache = caffeineCache;
        this.cacheProperties = cacheProperties;
        this.address = address;
    }

    private String generateRedisKey(Object key) {
        // Example: cache "user" and key 42 give "user:" followed by the 32 hex characters of
        // md5("42"); any keys whose String.valueOf is equal share one entry.
        return this.cacheName + ":" + DigestUtils.md5DigestAsHex(String.valueOf(key).getBytes());
    }

    @Override
    protected Object lookup(Object key) {
        log.debug("调用方法:{}","protected Object lookup(Object key)");
        if (Objects.isNull(key)) {
            return null;
        }
        String redisKey = this.generateRedisKey(key);
        // Caffeine also holds NullValue, so a cached null counts as a hit here and Redis is not
        // asked.
        Object value = this.caffeineCache.getIfPresent(redisKey);
        if (Objects.nonNull(value)) {
            return value;
        }
        // Get data from redis if no-data from caffeine
        try {
            // A failing Redis call is logged and treated as a miss, so reads fall back to the
            // loader instead of throwing.
            value = this.redisTemplate.opsForValue().get(redisKey);
            // JSON gives back a new NullValue, and fromStoreValue knows only the shared one.
            value = value instanceof NullValue ? NullValue.INSTANCE : value;
            if (Objects.nonNull(value)) {
                this.caffeineCache.put(redisKey, value);
            } else {
                return null;
            }
        } catch (Exception e) {
            log.warn("Get data from redis failed, key: {}",redisKey,e);
            return null;
        }
        return value;
    }

    @Override
    public String getName() {
        log.debug("调用方法:{}","public String getName()");
        return this.cacheName;
    }

    @Override
    public Object getNativeCache() {
        log.debug("调用方法:{}","public Object getNativeCache()");
        // Returns itself because the data spans two stores and no single native store holds it.
        return this;
    }

    @Override
    public <T> T get(Object key, Callable<T> valueLoader) {
        log.debug("调用方法:{}","public <T> T get(Object key, Callable<T> valueLoader) ");
        // A cached null comes back from lookup as NullValue, so only a real miss runs the loader.
        Object lookup = lookup(key);
        if (Objects.isNull(lookup)) {
            try {
                lookup = valueLoader.call();
                // The loaded value, even null, goes through put, so it is cached in both tiers and
                // an UPDATE is broadcast.
                put(key, lookup);
            } catch (Exception e) {
                log.error("",e);
                throw new ValueRetrievalException(key, valueLoader, e);
            }
        }
        // fromStoreValue maps NullValue back to null for the caller.
        return (T) fromStoreValue(lookup);
    }

    @Override
    public void put(Object key, Object value) {
        log.debug("调用方法:{}","public void put(Object key, Object value) ");
        String redisKey = this.generateRedisKey(key);
        Object storeValue = toStoreValue(value);
        this.caffeineCache.put(redisKey, storeValue);
        // When spring.cache.redis time-to-live is set, Redis entries expire after it; otherwise
        // they stay until evicted, while Caffeine follows its own builder settings.
        if (Objects.nonNull(cacheProperties.getRedis().getTimeToLive())) {
            this.redisTemplate.opsForValue().set(redisKey, storeValue, this.cacheProperties.getRedis().getTimeToLive());
        } else {
            this.redisTemplate.opsForValue().set(redisKey, storeValue);
        }
        //通知
        MsgCacheSynReq req = createCacheSynReq(cacheName,key, value, MsgCacheActionType.UPDATE);
        this.redisTemplate.convertAndSend(Constants.MSG_CHANNEL, req);
    }

    private MsgCacheSynReq createCacheSynReq(String cacheName,
                                             Object key,
                                             Object value,
                                             MsgCacheActionType msgCacheActionType){
        MsgCacheSynReq req = new MsgCacheSynReq();
        req.setActionType(msgCacheActionType);
        req.setCacheName(cacheName);
        req.setKey(key);
        req.setValue(value);
        // The receiver compares this tag with its own address to drop messages it sent itself.
        req.setSource(address.get());
        return req;
    }


    @Override
    public void evict(Object key) {
        log.debug("调用方法:{}","public void evict(Object key)");
        if (key == null) {
            return;
        }
        String redisKey = generateRedisKey(key);
        try {
            // A failed Redis delete is only logged; the local entry is still invalidated below.
            this.redisTemplate.delete(redisKey);
        } catch (Exception e) {
            log.warn("Delete data from redis failed, key: "+redisKey,e);
        }
        this.caffeineCache.invalidate(redisKey);
        //通知
        MsgCacheSynReq req = createCacheSynReq(cacheName,key, null, MsgCacheActionType.EVICT);
        this.redisTemplate.convertAndSend(Constants.MSG_CHANNEL, req);
    }

    @Override
    public void clear() {
        log.debug("调用方法:{}","public void clear()");
        this.caffeineCache.invalidateAll();
        // The pattern picks out every Redis entry of this cache through the name prefix that
        // generateRedisKey adds.
        this.redisTemplate.delete(this.redisTemplate.keys(this.cacheName + ":*"));
        MsgCacheSynReq req = createCacheSynReq(cacheName,null, null, MsgCacheActionType.CLEAR);
        this.redisTemplate.convertAndSend(Constants.MSG_CHANNEL, req);
    }

    /**
     * These L1 methods touch only Caffeine and publish nothing, so a node applying a remote change
     * does not broadcast it again.
     */
    public void putL1Cache(Object key, Object value) {
        String redisKey = this.generateRedisKey(key);
        this.caffeineCache.put(redisKey, toStoreValue(value));
    }


    public void evictL1Cache(Object key) {
        this.caffeineCache.invalidate(this.generateRedisKey(key));
    }

    public void clearL1Cache() {
        this.caffeineCache.invalidateAll();
    }
}
