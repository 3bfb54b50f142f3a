/*
 * Stand-in for the Google Mobile Ads SDK (AdMob; an ad service, not rebuilt): what a full-screen ad reports while it shows.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdClicked() {
    }
}
