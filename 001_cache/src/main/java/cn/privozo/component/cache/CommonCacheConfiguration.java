/*
 * Turns on Spring's annotation-driven caching for whichever cache manager is registered.
 */
package cn.privozo.component.cache;

import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableCaching
public class CommonCacheConfiguration {
}
