/*
 * Requests an AppLovin MAX interstitial and passes the loaded MaxInterstitialAd to
 * AdLoader.success, so that InterstitialViewHandler can show it later. Hiding the ad sends close
 * event 2 and clicking it sends 1, so the key's listener is removed once the ad is dismissed.
 */
package app.ad.applovin;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import org.jetbrains.annotations.Nullable;

import ad.loader.AdEventHandler;
import ad.loader.AdLoader;
import app.picker.action.UiUtils;

public final class AppLovinInterstitialAd extends AdLoader<MaxInterstitialAd> {
    public final MaxAdListener adListener;
    public MaxInterstitialAd interstitialAd;


    public AppLovinInterstitialAd(String adId) {
        super(adId, InterstitialViewHandler.class);
        adListener = new MaxAdListener() {
            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                AdEventHandler.INSTANCE.sendEvent(key, 2);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                AdEventHandler.INSTANCE.sendEvent(key, 1);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Clears the reference so a failed load leaves no ad object on this loader.
                interstitialAd = null;
                fail("network_failure", "Code:" + (error != null ? error.getCode() : null) + " Msg:" + (error != null ? error.getMessage() : null));
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                MaxInterstitialAd interstitial = interstitialAd;
                // success stores the same object that loadAd created.
                if (interstitial != null) success("network_success", interstitial);
            }
        };
    }

    @Override
    public void loadAd(@Nullable Activity host) {
        Activity activity = host;
        // Uses the host, then the current activity, and otherwise fails with condition_failure.
        if (activity == null) {
            activity = UiUtils.getCurrentActivity();
            if (activity == null) {
                fail("condition_failure", "宿主上下文为null");
                return;
            }
        }

        interstitialAd = new MaxInterstitialAd(key, activity);
        if (interstitialAd != null) {
            // The listener is set before loadAd so the load result is not missed.
            interstitialAd.setListener(adListener);
        }
        // Load the ad
        if (interstitialAd != null) {
            interstitialAd.loadAd();
        }
    }
}
