/*
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): an app-open ad that loads at once with
 * no network; a show reports displayed, then hidden, on the main thread.
 */
package com.applovin.mediation.ads;

import com.applovin.sdk.AppLovinSdk;

public final class MaxAppOpenAd extends MaxFullscreenAd {
    public MaxAppOpenAd(String unitId, AppLovinSdk sdk) {
    }
}
