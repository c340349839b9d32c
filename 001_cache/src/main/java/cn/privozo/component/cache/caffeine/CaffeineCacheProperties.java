/*
 * Holds the builder settings that newCaffeine applies only when no spec text is set. A null field
 * leaves the matching builder setting untouched, and the four flags default to false.
 */
package cn.privozo.component.cache.caffeine;

import java.time.Duration;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@Data
@ConfigurationProperties(prefix = "spring.cache.caffeine")
public class CaffeineCacheProperties {

    private Integer initialCapacity;

    private Long maximumSize;

    private Long maximumWeight;

    private Duration expireAfterAccess;

    private Duration expireAfterWrite;

    private Duration refreshAfterWrite;

    private Boolean weakKeys  = Boolean.FALSE;

    private Boolean weakValues  = Boolean.FALSE;

    private Boolean softValues  = Boolean.FALSE;

    private Boolean recordStats = Boolean.FALSE;
}
