/*
 * Stand-in for the Google Mobile Ads SDK (AdMob; an ad service, not rebuilt): the size of a banner.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
