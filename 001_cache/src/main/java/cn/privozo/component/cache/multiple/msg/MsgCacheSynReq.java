/*
 * Carries one cache change (action, cache name, key and value) from one instance to the others as
 * a plain bean whose getters and setters Lombok generates from the fields.
 */
package cn.privozo.component.cache.multiple.msg;

import lombok.Data;

/**
 * 缓存同步消息，source 为发送方的 ServerAddress
 */
@Data
public class MsgCacheSynReq {

    private MsgCacheActionType actionType;

    private String cacheName;

    private Object key;

    private Object value;

    private String source;
}
