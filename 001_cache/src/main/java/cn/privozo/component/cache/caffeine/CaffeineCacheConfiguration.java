/*
 * Builds Caffeine builders from either a spec string or CaffeineCacheProperties, then exposes them
 * as two beans: a standalone String-keyed cache and a Spring CaffeineCacheManager. newCaffeine is
 * the single construction path. The prototype-scoped getCaffeine bean calls it, so each consumer
 * (here the cache and the manager) receives its own fresh builder. The class is brought in through
 * the EnableCaffeineCache import.
 */
package cn.privozo.component.cache.caffeine;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.Weigher;

import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.boot.autoconfigure.cache.CacheProperties;
import org.springframework.cache.caffeine.CaffeineCacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Scope;
import org.springframework.util.StringUtils;

@Slf4j
public class CaffeineCacheConfiguration {

    /**
     * A spec with text wins outright: with spec "maximumSize=100", every CaffeineCacheProperties
     * field is ignored. Otherwise, each null property leaves Caffeine's default (no bound, no
     * expiry) in place.
     */
    public static Caffeine<Object, Object> newCaffeine(CaffeineCacheProperties caffeineCacheProperties, CacheProperties cacheProperties) {

        String spec = cacheProperties.getCaffeine().getSpec();

        if (StringUtils.hasText(spec)) {
            return Caffeine.from(spec);
        }

        Caffeine<Object, Object> builder = Caffeine.newBuilder();

        if (Objects.nonNull(caffeineCacheProperties.getInitialCapacity())) {
            builder.initialCapacity(caffeineCacheProperties.getInitialCapacity());
        }

        if (Objects.nonNull(caffeineCacheProperties.getMaximumSize())) {
            builder.maximumSize(caffeineCacheProperties.getMaximumSize());
        }

        if (Objects.nonNull(caffeineCacheProperties.getExpireAfterWrite())) {
            builder.expireAfterWrite(caffeineCacheProperties.getExpireAfterWrite());
        }

        if (Objects.nonNull(caffeineCacheProperties.getMaximumWeight())) {
            // The singleton weigher counts every entry as 1, so a maximumWeight of 500 caps the
            // cache at about 500 entries, just as maximumSize would.
            builder.maximumWeight(caffeineCacheProperties.getMaximumWeight());
            builder.weigher(Weigher.singletonWeigher());
        }

        if (Objects.nonNull(caffeineCacheProperties.getExpireAfterAccess())) {
            builder.expireAfterAccess(caffeineCacheProperties.getExpireAfterAccess());
        }

        if (Objects.nonNull(caffeineCacheProperties.getRefreshAfterWrite())) {
            builder.refreshAfterWrite(caffeineCacheProperties.getRefreshAfterWrite());
        }

        if(caffeineCacheProperties.getWeakKeys()){
            builder.weakKeys();
        }

        if(caffeineCacheProperties.getWeakValues()){
            builder.weakValues();
        }

        if(caffeineCacheProperties.getSoftValues()){
            builder.softValues();
        }

        if(caffeineCacheProperties.getRecordStats()){
            builder.recordStats();
        }

        return builder;
    }

    /**
     * Supplies CacheProperties only so that newCaffeine can read the Caffeine spec from it.
     */
    @Bean
    public CacheProperties cacheProperties(){
        return new CacheProperties();
    }

    /**
     * Prototype scope makes each injection call newCaffeine again, rather than sharing one mutable
     * builder.
     */
    @Bean
    @Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    public Caffeine<Object, Object> getCaffeine(CaffeineCacheProperties caffeineCacheProperties, CacheProperties cacheProperties) {
        return newCaffeine(caffeineCacheProperties, cacheProperties);
    }

    @Bean
    public Cache<String,Object> caffeineCache(Caffeine<Object, Object> caffeine){
        // refreshAfterWrite needs a loader; this one finds nothing, so a refresh drops the entry.
        return caffeine.build(key -> null);
    }

    @Bean
    CaffeineCacheManager cacheManager(Caffeine<Object, Object> caffeine) {
        log.debug("Caffeine缓存CacheManager生效");
        CaffeineCacheManager cacheManager = new CaffeineCacheManager();
        cacheManager.setCaffeine(caffeine);
        // Setting a loader makes the manager build loading caches, which refreshAfterWrite
        // requires; a null result means the key stays absent.
        cacheManager.setCacheLoader(key -> null);
        return cacheManager;
    }

}
