/*
 * Names the Redis channel shared by publishers in MultipleCache and the listener container.
 */
package cn.privozo.component.cache.multiple.constants;

public class Constants {

    public static final String MSG_CHANNEL = "msg_cache_channel";
}
