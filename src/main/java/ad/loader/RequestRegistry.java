/*
 * Two process-wide maps shared by every PriorityAdLoader: running requests by request key, and
 * running loaders by their joined cacheKey. The accessors hand out the live HashMaps, so callers
 * add and remove entries on them directly.
 */
package ad.loader;

import java.util.HashMap;
import java.util.Map;

/**
 * The requests and the priority loaders running now, by key, so a second load of the same key
 * joins the running one.
 */
public final class RequestRegistry {
    private static final Map<String, AdLoader<?>> requests = new HashMap<>();
    private static final Map<String, PriorityAdLoader> loaders = new HashMap<>();

    private RequestRegistry() {
    }

    public static Map<String, AdLoader<?>> requests() {
        return requests;
    }

    public static Map<String, PriorityAdLoader> loaders() {
        return loaders;
    }
}
