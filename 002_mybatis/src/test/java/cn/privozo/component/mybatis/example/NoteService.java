/*
 * Gives Note the component's BaseService operations, backed by NoteMapper, as a Spring service.
 */
package cn.privozo.component.mybatis.example;

import cn.privozo.component.mybatis.base.BaseServiceImpl;

import org.springframework.stereotype.Service;

@Service
public class NoteService extends BaseServiceImpl<NoteMapper, Note> {
}
