/*
 * Per-request notifications, keyed by the request's key; PriorityAdLoader sends onStart before
 * launching a new request.
 */
package ad.loader;

/**
 * Told about one request: its start, its ad, or its failure; timedOut is true after the local
 * timeout fired.
 */
public interface AdLoadCallback {
    void onStart(String key);

    void onLoaded(String key, Object data, boolean timedOut);

    void onFailed(String key, boolean timedOut);
}
