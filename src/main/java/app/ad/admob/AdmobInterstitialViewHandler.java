/*
 * Shows a loaded interstitial over the current activity. show returns false when there is no
 * current activity, which makes PriorityAdLoader cache the ad instead.
 */
package app.ad.admob;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ad.loader.AdView;
import app.picker.action.UiUtils;

/**
 * An interstitial is full screen: it shows over the resumed activity, so container and config
 * are ignored.
 */
public final class AdmobInterstitialViewHandler extends AdView<InterstitialAd> {
    @Override
    public boolean show(@Nullable ViewGroup container, @NotNull InterstitialAd adData, @Nullable FrameConfig config) {
        Activity activity = UiUtils.getCurrentActivity();
        if (activity == null) return false;
        // Returns true as soon as show is called. Dismissal and clicks arrive later through the
        // callback set by AdmobInterstitialAd.
        adData.show(activity);
        return true;
    }
}
