/*
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): an interstitial that loads at once with
 * no network; a show reports displayed, then hidden, on the main thread.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

public final class MaxInterstitialAd extends MaxFullscreenAd {
    public MaxInterstitialAd(String unitId, Activity activity) {
    }
}
