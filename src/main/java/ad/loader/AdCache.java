/*
 * Holds loaded ad entries in a static map keyed by request key. It stores only entries that are
 * valid when inserted, and drops expired or used-up ones lazily when they are looked up.
 */
package ad.loader;

import java.util.HashMap;

public final class AdCache {
    public static final AdCache INSTANCE = null;
    public static final HashMap<String, AdCacheEntry<?>> cache = new HashMap<String, AdCacheEntry<?>>(20);


    /**
     * A later entry with the same key replaces the earlier one; null or already invalid entries
     * are rejected with false.
     */
    public static final <AdData> boolean put(AdCacheEntry<? extends AdData> entry) {
        if (entry != null && entry.isValid()) {
            cache.put(entry.key, entry);
            return true;
        }
        return false;
    }

    public static final AdCacheEntry<?> get(String key) {
        return isCached(key) ? cache.get(key) : null;
    }

    // 缓存中的条目失效时将其移除
    public static final boolean isCached(String key) {
        AdCacheEntry<?> adCacheEntry = cache.get(key);
        boolean cached = false;
        if (adCacheEntry != null) {
            if (adCacheEntry.isValid()) {
                cached = true;
            } else {
                cache.remove(key);
            }

        }
        return cached;
    }


}
