/*
 * Puts a loaded banner view into a container and drives the SDK view's pause, resume and destroy
 * from the lifecycle hooks. A false result from show makes PriorityAdLoader cache the entry
 * instead.
 */
package app.ad.admob;

import android.view.ViewGroup;
import android.view.ViewParent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ad.loader.AdView;

/**
 * Places a loaded AdMob banner into a container and passes pause, resume and destroy on to it.
 */
public final class AdmobBannerViewHandler extends AdView<com.google.android.gms.ads.AdView> {
    @Override
    public boolean show(@Nullable ViewGroup container, @NotNull com.google.android.gms.ads.AdView adData, @Nullable FrameConfig config) {
        if (container == null) return false;
        // A view can have only one parent, and addView throws for a view that already has one. So
        // a banner shown before is detached from its old parent first.
        ViewParent parent = adData.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(adData);
        }
        container.addView(adData);
        return true;
    }

    @Override
    public void destroy(@Nullable com.google.android.gms.ads.AdView adData) {
        if (adData != null) {
            adData.destroy();
        }
        // The base destroy still runs after the SDK view has been destroyed.
        super.destroy(adData);
    }

    @Override
    public void pause(@Nullable com.google.android.gms.ads.AdView adData) {
        if (adData != null) {
            adData.pause();
        }
    }

    @Override
    public void resume(@Nullable com.google.android.gms.ads.AdView adData) {
        if (adData != null) {
            adData.resume();
        }
    }
}
