/*
 * Receives the end of each request from AdLoader: the cache entry on success, or the loader on
 * failure.
 */
package ad.loader;

import org.jetbrains.annotations.NotNull;

public interface  RequestListener {

    void onRequestSucceeded(@NotNull AdLoader<?> loader, @NotNull AdCacheEntry<?> cacheEntry, boolean timedOut);

    void onRequestFailed(@NotNull AdLoader<?> loader);
}
