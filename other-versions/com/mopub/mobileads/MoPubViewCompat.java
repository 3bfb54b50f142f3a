/*
 * Extends MoPubView with an optional fixed banner size. Its controller subclass sends each ad
 * response through overrideBannerSize before handing it to the inherited x. A response is rebuilt
 * with the configured width and height only when a size is set and the response names the Google
 * Play Services banner adapter. Every other response passes through unchanged.
 */
package com.mopub.mobileads;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.mopub.network.AdResponse;

import core.common.util.LogUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MoPubViewCompat extends MoPubView {
    public final AdSize adSize;

    // Default-argument constructor: bit 2 of the mask leaves the banner size unset.
    public MoPubViewCompat(Context context, AdSize adSize, int defaultsMask, DefaultConstructorMarker marker) {
        // For example, a mask of 2 gives a null size, so no override ever happens, while a mask of
        // 0 keeps the given size.
        this(context, (defaultsMask & 2) != 0 ? null : adSize);
    }

    public MoPubViewCompat(Context context, AdSize adSize) {
        super(context);
        this.adSize = adSize;
        setAdViewController(new AdViewController(context, this) {

            @Override
            public void x(AdResponse adResponse) {
                // The response handed on is the rewritten one whenever overrideBannerSize applies.
                super.x(MoPubViewCompat.this.overrideBannerSize(adResponse));
            }
        });
    }

    // Forces the configured size onto Google Play Services banner responses.
    public final AdResponse overrideBannerSize(AdResponse adResponse) {
        // The same response object is returned when no size is set or the response is for any
        // other adapter.
        if (this.adSize == null || !Intrinsics.areEqual(adResponse.getBaseAdClassName(), "com.mopub.mobileads.GooglePlayServicesBanner")) {
            return adResponse;
        }
        int width = this.adSize.getWidth();
        int height = this.adSize.getHeight();
        AdResponse.Builder builder = adResponse.toBuilder();
        builder.setDimensions(width, height);
        // Logs the width and height that were forced onto the banner.
        LogUtils.log("MoPubViewCompat", "强制替换am banner尺寸为：" + width + " * " + height);
        AdResponse build = builder.build();
        return build;
    }
}
