/*
 * Checks, against the Note table, that audit fields are filled on insert and on update, that the
 * query-by-example shortcuts match on the fields that are set, and that paging is one-based with a
 * total. @Transactional rolls back each test, so rows do not leak between tests.
 */
package cn.privozo.component.mybatis.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;

import java.time.LocalDateTime;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.transaction.annotation.Transactional;

@SpringBootTest
@Transactional
class MybatisComponentTest {

    /**
     * A fixed past time, so the test can tell whether the fill handler replaced a value on update.
     */
    private static final LocalDateTime OLD = LocalDateTime.of(2020, 1, 1, 0, 0);

    @Autowired
    private NoteService service;

    @Test
    void insertFillsAuditFields() {
        Note note = new Note("insert");
        service.save(note);
        Note saved = service.getById(note.getId());
        // These are the values the insert fill supplies when the fields are left null.
        assertEquals("system", saved.getCreateBy());
        assertNotNull(saved.getCreateTime());
        assertNotNull(saved.getCreateDate());
        assertEquals(0, saved.getVersion());
        assertEquals(0, saved.getDelFlag());
    }

    @Test
    void updateFillsUpdateFields() {
        Note note = new Note("update");
        service.save(note);
        note.setTitle("updated");
        service.updateById(note);
        Note saved = service.getById(note.getId());
        assertNotNull(saved.getUpdateTime());
        assertNotNull(saved.getUpdateDate());
    }

    /**
     * Each shortcut takes a Note as an example and matches rows on its non-null fields, here only
     * the title.
     */
    @Test
    void shortcutsQueryByExampleEntity() {
        service.save(new Note("x"));
        service.save(new Note("y"));
        service.save(new Note("y"));
        assertEquals("y", service.getOne(new Note("y")).getTitle());
        assertEquals("y", service.getOne(new Note("y"), true).getTitle());
        assertEquals(2, service.list(new Note("y")).size());
        assertEquals(2, service.count(new Note("y")));
        Map<String, Object> map = service.getMap(new Note("x"));
        // Map results use the column names as the database returns them, here upper-case "TITLE".
        assertEquals("x", map.get("TITLE"));
        assertEquals(2, service.listMaps(new Note("y")).size());
        // Removing by example deletes both "y" rows and leaves "x" in place.
        service.remove(new Note("y"));
        assertEquals(0, service.count(new Note("y")));
        assertEquals(1, service.count(new Note("x")));
    }

    @Test
    void pageGivesOneBasedPageWithTotal() {
        for (int i = 0; i < 5; i++) {
            service.save(new Note("p" + i));
        }
        // With p0 to p4 sorted by title and two rows per page, page 2 holds p2 and p3, and the
        // total is 5.
        IPage<Note> page = service.page(2, 2, Wrappers.<Note>query().likeRight("title", "p").orderByAsc("title"));
        assertEquals(5, page.getTotal());
        assertEquals("p2", page.getRecords().get(0).getTitle());
        assertEquals(2, page.getRecords().size());
        // Page 3 of size 2 holds only the fifth row, p4.
        IPage<Map<String, Object>> maps = service.pageMaps(3, 2, Wrappers.<Note>query().likeRight("title", "p").orderByAsc("title"));
        assertEquals(5, maps.getTotal());
        assertEquals("p4", maps.getRecords().get(0).get("TITLE"));
    }

    @Test
    void insertKeepsSetValuesAndUpdateOverwritesOnlyUpdateTime() {
        // Values set before insert are kept: the fill does not overwrite createBy "alice" or
        // version 3.
        Note note = new Note("kept");
        note.setCreateBy("alice");
        note.setVersion(3);
        service.save(note);
        Note saved = service.getById(note.getId());
        assertEquals("alice", saved.getCreateBy());
        assertEquals(3, saved.getVersion());

        // On update the fill overwrites updateTime but leaves updateDate as set, although both are
        // marked for update fill.
        saved.setUpdateTime(OLD);
        saved.setUpdateDate(OLD);
        service.updateById(saved);
        Note updated = service.getById(note.getId());
        assertNotEquals(OLD, updated.getUpdateTime());
        assertEquals(OLD, updated.getUpdateDate());
    }
}
