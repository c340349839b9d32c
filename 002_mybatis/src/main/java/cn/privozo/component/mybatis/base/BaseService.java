/*
 * Service interface that adds default overloads taking an entity as a query example, or page
 * numbers instead of a Page. Each entity overload wraps the entity with Wrappers.query, which
 * under the default field strategy turns its non-null fields into equality conditions, then
 * delegates to the matching IService method.
 */
package cn.privozo.component.mybatis.base;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

public interface BaseService<T> extends IService<T> {
    default boolean remove(T entity) {
        return remove(Wrappers.<T>query(entity));
    }

    default T getOne(T entity, boolean throwEx) {
        // With LIMIT 1 appended, at most one row comes back, so throwEx=true no longer throws on
        // several matches; it returns the first row instead.
        return getOne(Wrappers.<T>query(entity).last("LIMIT 1"), throwEx);
    }

    default T getOne(T entity) {
        return getOne(Wrappers.<T>query(entity).last("LIMIT 1"), false);
    }

    default Map<String, Object> getMap(T entity) {
        return getMap(Wrappers.<T>query(entity));
    }

    default long count(T entity) {
        return count(Wrappers.<T>query(entity));
    }

    default List<T> list(T entity) {
        return list(Wrappers.<T>query(entity));
    }

    default List<Map<String, Object>> listMaps(T entity) {
        return listMaps(Wrappers.<T>query(entity));
    }

    default IPage<T> page(int pageNo, int pageSize, Wrapper<T> queryWrapper) {
        // pageNo and pageSize become the Page's current page and size, so pageNo 2 with pageSize
        // 10 asks for rows 11 to 20.
        return page(new Page(pageNo, pageSize), queryWrapper);
    }

    default IPage<Map<String, Object>> pageMaps(int pageNo, int pageSize, Wrapper<T> queryWrapper) {
        return pageMaps(new Page(pageNo, pageSize), queryWrapper);
    }
}
