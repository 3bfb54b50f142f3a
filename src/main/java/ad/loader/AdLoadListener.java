package ad.loader;

/**
 * Told when an AdLoader2 load starts and when it ends, with or without an ad.
 */
public interface AdLoadListener {
    void onStart();

    void onFinished(boolean success);
}
