/*
 * Callbacks for ad show, close and click events, each given the ad key.
 */
package ad.loader;

public interface AdEventListener {
    void onAdShown(String key);

    void onAdClosed(String key);

    void onAdClick(String key);
}
