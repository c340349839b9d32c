/*
 * Gives each cache profile one shared test that runs reads, puts and evictions through the
 * controller, and uses the load counter to tell hits from loads.
 */
package cn.privozo.component.cache.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The cache annotations on the example controller, run once per profile by the subclasses.
 */
abstract class CacheJobTest {

    @Autowired
    protected CacheExampleController controller;

    @Test
    void cacheableCachePutAndCacheEvictWork() {
        // Clearing first keeps entries left by other tests in the same context from looking like a
        // hit.
        controller.clear();
        String first = controller.read("a");
        assertEquals(first, controller.read("a"));
        controller.write("a", "written");
        assertEquals("written", controller.read("a"));
        controller.delete("a");
        String reloaded = controller.read("a");
        // After the eviction the read runs the loader again, so the counter, and with it the
        // string, has moved on.
        assertNotEquals(first, reloaded);
        controller.clear();
        // Clearing all entries forces one more load, with the next number.
        assertNotEquals(reloaded, controller.read("a"));
    }
}
