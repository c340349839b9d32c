/*
 * Maps one note row for the MyBatis-Plus example. The id comes from the database's auto-increment,
 * callers set the title, and the remaining fields are marked for the fill handler to set on insert
 * or on update.
 */
package cn.privozo.component.mybatis.example;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;

import java.time.LocalDateTime;

public class Note {

    /**
     * Null until save; after the insert MyBatis-Plus writes the generated key back into this
     * field.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    private String title;

    /**
     * INSERT fill lets the fill handler supply the value on insert; the component test shows that
     * a value set beforehand is kept.
     */
    @TableField(fill = FieldFill.INSERT)
    private String createBy;

    @TableField(fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField(fill = FieldFill.INSERT)
    private LocalDateTime createDate;

    /**
     * UPDATE fill applies only on updates, so the field is null right after an insert.
     */
    @TableField(fill = FieldFill.UPDATE)
    private LocalDateTime updateTime;

    @TableField(fill = FieldFill.UPDATE)
    private LocalDateTime updateDate;

    @TableField(fill = FieldFill.INSERT)
    private Integer version;

    @TableField(fill = FieldFill.INSERT)
    private Integer delFlag;

    /**
     * The no-argument constructor lets MyBatis create an instance for each row it reads.
     */
    public Note() {
    }

    /**
     * All other fields stay null, so a Note built this way matches on the title alone when used as
     * a query example.
     */
    public Note(String title) {
        this.title = title;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getCreateDate() {
        return createDate;
    }

    public void setCreateDate(LocalDateTime createDate) {
        this.createDate = createDate;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public LocalDateTime getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(LocalDateTime updateDate) {
        this.updateDate = updateDate;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Integer getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(Integer delFlag) {
        this.delFlag = delFlag;
    }

    @Override
    public String toString() {
        // Prints every field, which the example's log lines rely on to show the filled audit
        // values.
        return "Note{id=" + id + ", title=" + title + ", createBy=" + createBy + ", createTime=" + createTime
                + ", createDate=" + createDate + ", updateTime=" + updateTime + ", updateDate=" + updateDate
                + ", version=" + version + ", delFlag=" + delFlag + "}";
    }
}
