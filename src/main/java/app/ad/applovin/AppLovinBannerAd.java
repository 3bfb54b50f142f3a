/*
 * Requests an AppLovin MAX banner or MREC and hands the loaded MaxAdView to AdLoader.success, so
 * that BannerViewHandler can show it later. loadAd resolves an activity, builds and sizes the
 * view, registers adListener and starts the load. The listener turns load results into success or
 * fail, and turns clicks into event code 1.
 */
package app.ad.applovin;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import org.jetbrains.annotations.Nullable;

import ad.loader.AdEventHandler;
import ad.loader.AdLoader;
import app.picker.action.UiUtils;
import app.util.AdUtils;

public final class AppLovinBannerAd extends AdLoader<MaxAdView> {

    /**
     * true requests a 300 x 250 dp MREC; false requests an adaptive banner that spans the
     * container width.
     */
    public final boolean mrec;
    public final MaxAdViewAdListener adListener;
    public MaxAdView adView;

    public AppLovinBannerAd(String unitId, boolean mrec) {
        super(unitId, BannerViewHandler.class);
        this.mrec = mrec;
        adListener = new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                MaxAdView view = adView;
                // The view built in loadAd becomes the data stored in the cache entry.
                if (view != null) success("network_success", view);
                AdUtils.log("AppLovinBannerRequest", "MaxAd:" + ad);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // A null error yields the message "Code:null Msg:null".
                fail("network_failure", "Code:" + (error != null ? error.getCode() : null) + " Msg:" + (error != null ? error.getMessage() : null));
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdClicked(MaxAd ad) {
                AdEventHandler.INSTANCE.sendEvent(key, 1);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }

            @Override
            public void onAdExpanded(MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
            }
        };
    }

    @Override
    public void loadAd(@Nullable Activity host) {
        Activity activity = host;
        // Without a host the current activity is used; if that is also null, the request fails at
        // once with condition_failure.
        if (activity == null) {
            activity = UiUtils.getCurrentActivity();
            if (activity == null) {
                fail("condition_failure", "宿主上下文为null");
                return;
            }
        }

        adView = mrec ? new MaxAdView(key, MaxAdFormat.MREC, activity) : new MaxAdView(key, activity);
        if (adView != null) {
            adView.setListener(adListener);
        }
        // MATCH_PARENT is a layout flag, not a size, so it skips the dp conversion.
        int width = mrec ? AdUtils.dp(300) : FrameLayout.LayoutParams.MATCH_PARENT;

        // For banners the height comes from the SDK's adaptive size for this activity.
        int height = (mrec ? 250 : MaxAdFormat.BANNER.getAdaptiveSize(activity).getHeight());

        // height is in dp in both branches and goes through dp like the MREC width, so heightPx
        // holds the layout height in pixels.
        int heightPx = AdUtils.dp(height);
        if (adView != null) {
            adView.setLayoutParams(new FrameLayout.LayoutParams(width, heightPx));
        }

        if (!mrec) {
            // Make the AppLovin SDK adjust the banner size automatically based on the width of your banner.
            if (adView != null) {
                adView.setExtraParameter("adaptive_banner", "true");
            }
        }

        // Set gravity for centering
        if (adView != null) {
            adView.setGravity(Gravity.CENTER);
        }

        // Load ad
        if (adView != null) {
            // The load result arrives through adListener.
            adView.loadAd();
        }
    }

}
