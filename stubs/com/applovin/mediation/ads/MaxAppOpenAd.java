/*
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): an app-open ad that loads at once with
 * no network; a show reports displayed, then hidden, on the main thread.
 */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.sdk.AppLovinSdk;

public final class MaxAppOpenAd {
    private MaxAdListener listener;
    private boolean ready;

    public MaxAppOpenAd(String unitId, AppLovinSdk sdk) {
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            if (listener != null) listener.onAdLoaded(new MaxAd() {
            });
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            MaxAd ad = new MaxAd() {
            };
            listener.onAdDisplayed(ad);
            listener.onAdHidden(ad);
        });
    }
}
