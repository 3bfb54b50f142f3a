/*
 * Shows a cached interstitial full screen, ignoring the container and frame settings.
 */
package app.ad.applovin;

import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxInterstitialAd;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ad.loader.AdView;

public final class InterstitialViewHandler extends AdView<MaxInterstitialAd> {
    @Override
    public boolean show(@Nullable ViewGroup container, @NotNull MaxInterstitialAd adData, @Nullable FrameConfig config) {
        // An ad that is not ready returns false, and AdCacheEntry.show then logs the binding
        // failure.
        if (adData.isReady()) {
            adData.showAd();
            return true;
        }
        return false;
    }
}
