/*
 * Spring-registered MyBatis-Plus fill handler that sets shared entity fields when rows are
 * inserted or updated. insertFill and updateFill check each property name from MybatisPlusConsts
 * for a setter and pass a value to the library's strict fill methods, which resolve through
 * strictFillStrategy. Both overridden strategies write a field only when it is still null, except
 * updateTime and updateBy, which are overwritten on every fill.
 */
package cn.privozo.component.mybatis;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;

import java.time.LocalDateTime;
import java.util.Objects;
import java.util.function.Supplier;

import org.apache.ibatis.reflection.MetaObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class MybatisPlusMetaObjectHandler implements MetaObjectHandler {

   private static final Logger log = LoggerFactory.getLogger(MybatisPlusMetaObjectHandler.class);

    /**
     * 插入元对象字段填充（用于插入时对公共字段的填充）
     * @param metaObject 元对象
     */
    @Override
   public void insertFill(MetaObject metaObject) {
        // The setter check skips entities that lack the property, so one handler serves every
        // entity shape.
        if (metaObject.hasSetter(MybatisPlusConsts.CREATE_BY)){
            // The fixed author "system" is written only when createBy is null, so a value the
            // caller set is kept.
            this.strictInsertFill(metaObject, MybatisPlusConsts.CREATE_BY, String.class, "system");
        }

        if (metaObject.hasSetter(MybatisPlusConsts.CREATE_TIME)){
            this.strictInsertFill(metaObject, MybatisPlusConsts.CREATE_TIME, LocalDateTime.class, getNow());
        }

        if (metaObject.hasSetter(MybatisPlusConsts.CREATE_DATE)){
            this.strictInsertFill(metaObject, MybatisPlusConsts.CREATE_DATE, LocalDateTime.class, getNow());
        }

        if (metaObject.hasSetter(MybatisPlusConsts.VERSION)){
            // Version and delete flag both start at 0 when the entity leaves them null.
            this.strictInsertFill(metaObject, MybatisPlusConsts.VERSION, Integer.class, 0);
        }

        if (metaObject.hasSetter(MybatisPlusConsts.DEL_FLAG)){
            this.strictInsertFill(metaObject, MybatisPlusConsts.DEL_FLAG, Integer.class, 0);

        }

   }

    /**
     * 修改元对象字段填充（用于更新时对公共字段的填充）
     * @param metaObject 元对象
     */
    @Override
   public void updateFill(MetaObject metaObject) {
       // updateBy is exempt from the null check in the strategies, so any caller-set value is
       // replaced by "system".
       if (metaObject.hasSetter(MybatisPlusConsts.UPDATE_BY)){
           this.strictUpdateFill(metaObject,MybatisPlusConsts.UPDATE_BY, String.class, "system");
       }

       if (metaObject.hasSetter(MybatisPlusConsts.UPDATE_TIME)){
           this.strictUpdateFill(metaObject,MybatisPlusConsts.UPDATE_TIME, LocalDateTime.class, getNow());
       }

       // updateDate has no such exemption, so it is filled only while still null.
       if (metaObject.hasSetter(MybatisPlusConsts.UPDATE_DATE)){
           this.strictUpdateFill(metaObject,MybatisPlusConsts.UPDATE_DATE, LocalDateTime.class, getNow());
       }
   }

    @Override
   public MetaObjectHandler fillStrategy(MetaObject metaObject, String fieldName, Object fieldVal) {
        // Non-strict path with the same rule: an entity loaded with updateTime already set still
        // gets the new value, while a set createTime is left alone.
        if (getFieldValByName(fieldName, metaObject) == null || StrUtil.equals(fieldName,MybatisPlusConsts.UPDATE_TIME) || StrUtil.equals(fieldName,MybatisPlusConsts.UPDATE_BY)) {
            setFieldValByName(fieldName, fieldVal, metaObject);
        }
        return this;
   }

    @Override
   public MetaObjectHandler strictFillStrategy(MetaObject metaObject, String fieldName, Supplier<?> fieldVal) {
       // The supplier is evaluated only once the field is known to be written.
       if (metaObject.getValue(fieldName) == null || StrUtil.equals(fieldName,MybatisPlusConsts.UPDATE_TIME) || StrUtil.equals(fieldName,MybatisPlusConsts.UPDATE_BY)) {
           Object obj = fieldVal.get();
           // A null supplied value leaves the field as it was instead of writing null.
           if (Objects.nonNull(obj)) {
               metaObject.setValue(fieldName, obj);
           }
       }
       return this;
   }

   private LocalDateTime getNow(){
        return LocalDateTime.now();
   }
}
