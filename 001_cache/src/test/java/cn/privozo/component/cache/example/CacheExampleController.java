/*
 * Exposes a "demo" cache over HTTP so that the tests can tell cache hits from fresh loads: reads
 * are cached, writes replace the cached value, and deletes evict one key or all of them.
 */
package cn.privozo.component.cache.example;

import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.CachePut;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * read loads "loaded {key} #{n}", n counting the loads, so a cached read shows the old n.
 */
@RestController
@RequestMapping("/cache")
public class CacheExampleController {

    /**
     * Shared by every request and only ever increased, so each fresh load returns a new number.
     */
    private final AtomicInteger loads = new AtomicInteger();

    @GetMapping("/{key}")
    @Cacheable(cacheNames = "demo", key = "#key")
    public String read(@PathVariable String key) {
        // On a hit the method body does not run and the counter stays the same: the first read of
        // "a" returns "loaded a #1", and a second read returns that same string.
        return "loaded " + key + " #" + loads.incrementAndGet();
    }

    @PutMapping("/{key}")
    @CachePut(cacheNames = "demo", key = "#key")
    public String write(@PathVariable String key, @RequestBody String value) {
        return value;
    }

    /**
     * The empty body is enough, because the annotation evicts the key before the method returns.
     */
    @DeleteMapping("/{key}")
    @CacheEvict(cacheNames = "demo", key = "#key")
    public void delete(@PathVariable String key) {
    }

    /**
     * allEntries empties the whole demo cache, not just one key.
     */
    @DeleteMapping
    @CacheEvict(cacheNames = "demo", allEntries = true)
    public void clear() {
    }
}
