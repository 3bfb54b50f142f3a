/*
 * Creates an AdMob AdView on the given activity or the current one, using the request key as its
 * ad unit id, and starts a load. Success is reported with the view itself as the data, and failure
 * with the error's code and message. Clicks are forwarded to AdEventHandler as event 1 under the
 * same key.
 */
package app.ad.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import org.jetbrains.annotations.Nullable;

import ad.loader.AdEventHandler;
import ad.loader.AdLoader;
import app.picker.action.UiUtils;

/**
 * Loads an AdMob banner. The loaded AdView itself is the ad data that AdmobBannerViewHandler
 * later attaches.
 */
public final class AdmobBannerAd extends AdLoader<AdView> {
    public final AdSize adSize;

    public AdmobBannerAd(String unitId, AdSize adSize) {
        super(unitId, AdmobBannerViewHandler.class);
        this.adSize = adSize;
    }

    @Override
    public void loadAd(@Nullable Activity host) {
        // A null host, as when PriorityAdLoader found no container, falls back to the current
        // activity. With neither, the request fails without loading.
        Activity activity = host != null ? host : UiUtils.getCurrentActivity();
        if (activity == null) {
            fail("condition_failure", "宿主上下文为null");
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(adSize);
        adView.setAdUnitId(key);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                success("network_success", adView);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                fail("network_failure", "Code:" + error.getCode() + " Msg:" + error.getMessage());
            }

            @Override
            public void onAdClicked() {
                // This is the same key under which PriorityAdLoader.finish stores the display
                // listener.
                AdEventHandler.INSTANCE.sendEvent(key, 1);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}
