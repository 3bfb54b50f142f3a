/*
 * Loads an AdMob interstitial on the given activity or the current one, using the request key as
 * the unit id. Once loaded, a full-screen callback is attached, so dismissal sends event 2 and a
 * click sends event 1 to AdEventHandler under the key. The ad object is then reported as the
 * success data.
 */
package app.ad.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.jetbrains.annotations.Nullable;

import ad.loader.AdEventHandler;
import ad.loader.AdLoader;
import app.picker.action.UiUtils;

/**
 * Loads an AdMob interstitial. The InterstitialAd object itself is the ad data.
 */
public final class AdmobInterstitialAd extends AdLoader<InterstitialAd> {

    public AdmobInterstitialAd(String unitId) {
        super(unitId, AdmobInterstitialViewHandler.class);
    }

    @Override
    public void loadAd(@Nullable Activity host) {
        // With neither a host nor a current activity, the request fails without calling the SDK.
        Activity activity = host != null ? host : UiUtils.getCurrentActivity();
        if (activity == null) {
            fail("condition_failure", "宿主上下文为null");
            return;
        }
        InterstitialAd.load(activity, key, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // The callback is set before success, so it is in place whether the ad is shown at
                // once or later from the cache.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        AdEventHandler.INSTANCE.sendEvent(key, 2);
                    }

                    @Override
                    public void onAdClicked() {
                        AdEventHandler.INSTANCE.sendEvent(key, 1);
                    }
                });
                success("network_success", ad);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // The failure text carries the SDK's error code and message.
                fail("network_failure", "Code:" + error.getCode() + " Msg:" + error.getMessage());
            }
        });
    }
}
