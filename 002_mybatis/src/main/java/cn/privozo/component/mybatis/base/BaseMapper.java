/*
 * Project mapper type that adds nothing to the MyBatis-Plus BaseMapper it extends.
 */
package cn.privozo.component.mybatis.base;

public interface BaseMapper<T> extends com.baomidou.mybatisplus.core.mapper.BaseMapper<T> {
}
