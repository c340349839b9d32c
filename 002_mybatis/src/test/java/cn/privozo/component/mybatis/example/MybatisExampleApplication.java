/*
 * Runs a short demonstration on the Note table: it inserts four notes, renames one, then logs what
 * each BaseService shortcut returns before removing the "c" rows and closing the context.
 */
package cn.privozo.component.mybatis.example;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Example: inserts a few notes, updates one, then prints what the BaseService shortcuts return.
 */
@SpringBootApplication(scanBasePackages = "cn.privozo")
public class MybatisExampleApplication {

    private static final Logger log = LoggerFactory.getLogger(MybatisExampleApplication.class);

    public static void main(String[] args) {
        // run returns the started context, and the service is fetched from it because main has no
        // injection.
        ConfigurableApplicationContext context = SpringApplication.run(MybatisExampleApplication.class, args);
        NoteService service = context.getBean(NoteService.class);
        // "c" is inserted twice so that list, count, listMaps and remove by example each have two
        // rows to work on.
        for (String title : new String[]{"a", "b", "c", "c"}) {
            service.save(new Note(title));
        }
        // The returned note carries its database id, which updateById needs.
        Note first = service.getOne(new Note("a"));
        log.info("inserted: {}", first);
        first.setTitle("a2");
        service.updateById(first);
        log.info("updated: {}", service.getById(first.getId()));
        // Two rows match "c" here, so this call exercises the two-match case.
        log.info("getOne(c): {}", service.getOne(new Note("c"), false));
        log.info("list(c): {}", service.list(new Note("c")));
        log.info("count(c): {}", service.count(new Note("c")));
        log.info("getMap(b): {}", service.getMap(new Note("b")));
        log.info("listMaps(c): {}", service.listMaps(new Note("c")));
        // Page numbers are one-based: page 1 of size 2 holds the first two rows by id.
        var page = service.page(1, 2, Wrappers.<Note>query().orderByAsc("id"));
        log.info("page 1 of size 2: total={}, records={}", page.getTotal(), page.getRecords());
        log.info("pageMaps 2 of size 2: {}", service.pageMaps(2, 2, Wrappers.<Note>query().orderByAsc("id")).getRecords());
        // Arguments are evaluated left to right, so the count is taken after the removal.
        log.info("remove(c): {}, count now {}", service.remove(new Note("c")), service.count());
        // Closing the context stops the application once the demonstration is done.
        context.close();
    }
}
