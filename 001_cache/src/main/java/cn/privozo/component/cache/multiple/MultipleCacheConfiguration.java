/*
 * Builds a two-level cache with a Caffeine tier in the process and Redis behind it, exposes it as
 * one Spring CacheManager, and keeps the Caffeine tiers of other instances in step over Redis
 * pub/sub. The cache manager and the message receiver share one ServerAddress bean, so each
 * message a node publishes carries its own host:port and is skipped when that same node receives
 * it. The receiver decodes messages with the value serializer of the RedisTemplate that publishes
 * them. The listener container subscribes the adapter to the single channel in Constants, and the
 * adapter calls receive for each message.
 */
package cn.privozo.component.cache.multiple;

import cn.privozo.component.cache.caffeine.CaffeineCacheConfiguration;
import cn.privozo.component.cache.caffeine.CaffeineCacheProperties;
import cn.privozo.component.cache.multiple.constants.Constants;
import cn.privozo.component.cache.multiple.core.MultipleCacheManager;
import cn.privozo.component.cache.multiple.msg.RedisCacheSynMessageReceiver;
import cn.privozo.component.cache.redis.MyRedisCacheConfiguration;

import com.github.benmanes.caffeine.cache.Caffeine;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.cache.CacheProperties;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.cache.CacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.listener.ChannelTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;
import org.springframework.data.redis.listener.adapter.MessageListenerAdapter;

@Slf4j
public class MultipleCacheConfiguration {

    @Bean
    public CacheProperties cacheProperties(){
        // MultipleCache.put reads the redis time-to-live from this object, and that value decides
        // whether Redis entries expire.
        return new CacheProperties();
    }
    /**
     * 创建 RedisTemplate 方法
     */
    @Bean
    @ConditionalOnMissingBean(RedisTemplate.class)
    public RedisTemplate<String, Object> redisTemplate(RedisConnectionFactory factory) {
        // Built only when the context has no RedisTemplate yet; every bean below expects a
        // RedisTemplate<String, Object>.
        return MyRedisCacheConfiguration.newRedisTemplate(factory);
    }

    @Bean
    public CacheManager multipleCacheManager(CaffeineCacheProperties caffeineCacheProperties,
                                             RedisTemplate<String,Object> redisTemplate,
                                             CacheProperties cacheProperties,
                                             ServerAddress address){
        log.debug("多级缓存CacheManager生效");
        //构造caffeineCache
        Caffeine<Object, Object> caffeine = CaffeineCacheConfiguration.newCaffeine(caffeineCacheProperties,cacheProperties);
        //构造CacheManager
        MultipleCacheManager cacheManager = new MultipleCacheManager(redisTemplate,caffeine,cacheProperties,address);
        return cacheManager;
    }

    /**
     * 服务地址
     * @return ServerAddress
     */
    @Bean
    public ServerAddress serverAddress(){
        return new ServerAddress();
    }

    /**
     * 监听器
     * @param address 服务地址
     * @param cacheManager cacheManager
     * @param redisTemplate redisTemplate
     * @return RedisCacheSynMessageReceiver
     */
    @Bean
    public RedisCacheSynMessageReceiver listener(ServerAddress address,
                                                 CacheManager cacheManager,
                                                 RedisTemplate<String,Object> redisTemplate){
        // The serializer must match the one MultipleCache uses in convertAndSend, because receive
        // rebuilds a MsgCacheSynReq from the raw message text.
        return new RedisCacheSynMessageReceiver(address,cacheManager,redisTemplate.getValueSerializer());
    }

    /**
     * redis订阅消息监听适配器
     * @param listener listener
     * @return MessageListenerAdapter
     */
    @Bean
    public MessageListenerAdapter messageListenerAdapter(RedisCacheSynMessageReceiver listener){
        // "receive" names the method the adapter calls by reflection, so renaming that method
        // stops delivery; the adapter passes the body as a String.
        return new MessageListenerAdapter(listener,"receive");
    }

    /**
     * 配置redis消息监听容器
     * @param connectionFactory connectionFactory
     * @param listener listener
     * @return RedisMessageListenerContainer
     */
    @Bean
    public RedisMessageListenerContainer redisMessageListenerContainer(RedisConnectionFactory connectionFactory, MessageListenerAdapter listener){
        RedisMessageListenerContainer container = new RedisMessageListenerContainer();
        container.setConnectionFactory(connectionFactory);
        // Every instance subscribes to this one channel, so each put, evict or clear from any node
        // reaches all nodes, the sender included.
        container.addMessageListener(listener, ChannelTopic.of(Constants.MSG_CHANNEL));
        return container;
    }
}
