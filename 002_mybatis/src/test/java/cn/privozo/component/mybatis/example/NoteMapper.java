/*
 * Gives the Note entity a MyBatis mapper through the component's BaseMapper.
 */
package cn.privozo.component.mybatis.example;

import cn.privozo.component.mybatis.base.BaseMapper;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface NoteMapper extends BaseMapper<Note> {
}
