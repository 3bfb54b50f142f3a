/*
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): the banner and MREC formats and
 * their sizes in dp.
 */
package com.applovin.mediation;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdkUtils;

public final class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat(320, 50);
    public static final MaxAdFormat MREC = new MaxAdFormat(300, 250);

    private final AppLovinSdkUtils.Size size;

    private MaxAdFormat(int width, int height) {
        size = new AppLovinSdkUtils.Size(width, height);
    }

    /**
     * Ignores the activity and returns a fixed size, whereas AppLovin adapts the banner size to
     * the screen width.
     */
    public AppLovinSdkUtils.Size getAdaptiveSize(Activity activity) {
        return size;
    }
}
