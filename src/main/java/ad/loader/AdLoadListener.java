/*
 * Notifications for a whole load: PriorityAdLoader.load sends onStart, and finish or a cache-only
 * miss sends onFinished.
 */
package ad.loader;

/**
 * Told when a PriorityAdLoader load starts and when it ends, with or without an ad.
 */
public interface AdLoadListener {
    void onStart();

    void onFinished(boolean success);
}
