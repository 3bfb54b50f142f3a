/*
 * Stand-in for Firebase Remote Config (not served by the registry): it holds the defaults the app
 * sets and answers them; there is no fetch from a server.
 */
package com.google.firebase.remoteconfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> values = new ConcurrentHashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Stores the text of each value under its key. */
    public void setDefaultsAsync(Map<String, ?> defaults) {
        // Stores the values at once and returns nothing, whereas Firebase's call returns a Task
        // that completes later.
        for (Map.Entry<String, ?> entry : defaults.entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /** The value's text, or "" for an unknown key, as the real SDK answers. */
    public String getString(String key) {
        String value = values.get(key);
        return value != null ? value : "";
    }
}
