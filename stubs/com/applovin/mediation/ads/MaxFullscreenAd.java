/*
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): the full-screen ads' common part.
 * A load succeeds at once with no network; a show reports displayed, then hidden, on the main thread.
 */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

abstract class MaxFullscreenAd {
    private MaxAdListener listener;
    private boolean ready;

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

    /**
     * Shows nothing: it posts displayed and then hidden at once, whereas AppLovin shows a
     * full-screen ad until it is closed.
     */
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
