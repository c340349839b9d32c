/*
 * Entity property names that the fill handler checks for setters and fills on insert or update.
 */
package cn.privozo.component.mybatis;

public interface MybatisPlusConsts {
    String VERSION="version";
    String CREATE_BY="createBy";
    String CREATE_TIME="createTime";
    String CREATE_DATE="createDate";
    String UPDATE_BY="updateBy";
    String UPDATE_TIME="updateTime";
    String UPDATE_DATE="updateDate";
    String DEL_FLAG="delFlag";
}
