/*
 * Stand-in for the Google Mobile Ads SDK (AdMob; an ad service, not rebuilt): what a banner reports.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdClicked() {
    }
}
