/*
 * Kinds of change a node broadcasts; receivers apply each one to Caffeine only.
 */
package cn.privozo.component.cache.multiple.msg;

public enum  MsgCacheActionType {
    UPDATE,
    EVICT,
    CLEAR
}
