/*
 * Loads and shows an app-open ad through the AppLovin MAX library as screens start and as the app
 * returns to the foreground. Each activity start records the activity as currentActivity unless
 * its class is excluded. For non-premium users, it builds a new MaxAppOpenAd and loads it when
 * nothing is cached for unitId, no load is running and the minimum interval since the last show
 * has passed. A single listener caches the loaded ad object with an expiry cacheMillis ahead, and
 * retries failed loads up to five times. A process-level ON_START observer hands a cached ad to
 * the show job on currentActivity when no show is running or visible and the interval has passed.
 * The display callback stores the show time in a preference, which gates both loading and showing.
 */
package com.library.ad.applovin;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import java.util.Arrays;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;

import app.billing.PremiumStatus;
import app.ad.applovin.AppLovinOpenAdShowJobKt;
import ad.loader.AdCache;
import ad.loader.AdCacheEntry;
import app.shared.ads.callback.OpenAdCallbacks;
import app.core.base.AppContext;
import app.shared.base.lifecycle.ActivityLifecycleAdapter;
import app.ui.PreferenceProperty;
import app.util.AdUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.reflect.KProperty;

public final class AppLovinOpenAd extends ActivityLifecycleAdapter {
    /**
     * Kotlin property reference handed to shownTime's getValue and setValue; it holds a single
     * entry, so callers use index 0.
     */
    public static final KProperty<Object>[] properties;
    /**
     * The ad object from the latest load request; replaced on each new load and reused for
     * retries.
     */
    public MaxAppOpenAd appOpenAd;
    /**
     * Last started activity whose class is not in excludeClasses, or null after that activity is
     * destroyed; the show job runs on it and the hide callback notifies it.
     */
    public Activity currentActivity;
    /**
     * When true, process start only logs and skips showing.
     */
    public boolean isExecutingShow;
    /**
     * True while a load or retry is in flight, which blocks new requests from activity starts.
     */
    public boolean isLoading;
    /**
     * True from the displayed callback until the hidden callback; blocks a new show on process
     * start.
     */
    public boolean isShowing;
    /**
     * Number of retries made for the current run of failures, from 0 to 5.
     */
    public int retryCount;
    public final Class<?>[] excludeClasses;
    public final Drawable loadingDrawable;
    public final MaxAdListener listener;
    /**
     * Shown time in millis ({@link System#currentTimeMillis}).
     */
    public final PreferenceProperty shownTime;
    /**
     * Minimum gap after the last show before another load or show; the comparison is strict, so an
     * elapsed time exactly equal to it still waits.
     */
    public final long intervalMillis;
    public final long cacheMillis;
    public final String unitId;

    static {
        @SuppressWarnings("unchecked")
        KProperty<Object>[] shownTimeProperties = new KProperty[]{
                new MutablePropertyReference1Impl(AppLovinOpenAd.class, "appLovinOpenAdShownTime", "getAppLovinOpenAdShownTime()J", 0)
        };
        properties = shownTimeProperties;
    }

    public AppLovinOpenAd(Drawable loadingDrawable, String unitId, long intervalMillis, long cacheMillis, Class<?>[] excludeClasses) {
        super();
        Intrinsics.checkNotNullParameter(loadingDrawable, "loadingDrawable");
        Intrinsics.checkNotNullParameter(unitId, "unitId");
        Intrinsics.checkNotNullParameter(excludeClasses, "excludeClasses");
        this.loadingDrawable = loadingDrawable;
        this.unitId = unitId;
        this.intervalMillis = intervalMillis;
        this.cacheMillis = cacheMillis;
        this.excludeClasses = excludeClasses;
        // The show time defaults to 0, so before the first show the elapsed time equals the
        // current epoch millis and the interval check passes for any realistic interval.
        this.shownTime = new PreferenceProperty<>(Long.valueOf(0L), AppContext.get().getPackageName());
        this.listener = new MaxAdListener() {
            @Override
            public void onAdClicked(MaxAd maxAd) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                AdUtils.log("MyAdLoader", "AppLovinOpenAd \u5f00\u5c4f\u5e7f\u544a\u6210\u529f\u5c55\u793a");
                isShowing = true;
                long currentTimeMillis = System.currentTimeMillis();
                // Stamping the time on display, not on load, makes the interval count from each
                // show.
                shownTime.setValue(AppLovinOpenAd.this, properties[0], currentTimeMillis);
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                AdUtils.log("MyAdLoader", "AppLovinOpenAd \u5f00\u5c4f\u5e7f\u544a\u88ab\u5173\u95ed");
                isShowing = false;
                // A drawable's callback is the view it is attached to; when that view is a
                // FrameLayout, the drawable is removed from its foreground.
                Drawable.Callback callback = loadingDrawable.getCallback();
                FrameLayout frameLayout = callback instanceof FrameLayout ? (FrameLayout) callback : null;
                if (frameLayout != null) {
                    frameLayout.setForeground(null);
                }
                // currentActivity is null once that screen is destroyed, and then no dismiss
                // notification is sent.
                OpenAdCallbacks.DismissListener dismissListener = currentActivity instanceof OpenAdCallbacks.DismissListener ? (OpenAdCallbacks.DismissListener) currentActivity : null;
                if (dismissListener != null) {
                    dismissListener.onDismissed();
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                isLoading = false;
                StringBuilder sb = new StringBuilder();
                sb.append("AppLovinOpenAd Error[code:");
                // Code and message are logged as null when no error object arrives.
                sb.append(maxError != null ? Integer.valueOf(maxError.getCode()) : null);
                sb.append(" message:");
                sb.append(maxError != null ? maxError.getMessage() : null);
                sb.append("] retryTimes:");
                sb.append(retryCount);
                AdUtils.log("MyAdLoader", sb.toString());
                int retries = retryCount;
                // Example: the first request fails with retryCount 0, which becomes 1, and loading
                // restarts at once on the same ad object. This repeats until a failure arrives
                // with retryCount 5: the count resets to 0 and isLoading stays false, so six
                // attempts in all are made before the next activity start may try again.
                if (retries < 5) {
                    retryCount = retries + 1;
                    MaxAppOpenAd maxAppOpenAd = appOpenAd;
                    if (maxAppOpenAd != null) {
                        maxAppOpenAd.loadAd();
                    }
                    // The flag is raised again because it was cleared at the top of this callback,
                    // keeping activity starts from issuing a parallel request during the retry.
                    isLoading = true;
                    return;
                }
                retryCount = 0;
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                AdCacheEntry cacheEntry;
                isLoading = false;
                // The cached object is the MaxAppOpenAd that was loaded, not the MaxAd passed in;
                // nothing is cached if that field is null.
                MaxAppOpenAd maxAppOpenAd = appOpenAd;
                if (maxAppOpenAd != null) {
                    AdUtils.log("MyAdLoader", "AppLovinOpenAd \u5f00\u5c4f\u5e7f\u544a\u52a0\u8f7d\u6210\u529f");
                    cacheEntry = new AdCacheEntry(unitId, maxAppOpenAd, null, null, cacheMillis + System.currentTimeMillis(), 1);
                    AdCache.put(cacheEntry);
                }
            }
        };
        // Added once per instance on the process lifecycle, so ON_START fires when the app as a
        // whole returns to the foreground, not on every screen change.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                FragmentActivity fragmentActivity;
                Intrinsics.checkNotNullParameter(source, "source");
                Intrinsics.checkNotNullParameter(event, "event");
                if (event == Lifecycle.Event.ON_START) {
                    AppLovinOpenAd ad = AppLovinOpenAd.this;
                    if (!PremiumStatus.isPro()) {
                        if (ad.isExecutingShow) {
                            AdUtils.log("MyAdLoader", "AppLovinOpenAd \u6b63\u5728\u6267\u884c\u5c55\u793a\u5f00\u5c4f\u5e7f\u544a\u7684\u903b\u8f91");
                        } else if (!ad.isShowing) {
                            // Without a cached ad or an elapsed interval it returns and waits;
                            // onActivityStarted may load an ad for a later start.
                            if (!AdCache.isCached(ad.unitId) || !ad.isIntervalElapsed()) {
                                return;
                            }
                            Activity activity = ad.currentActivity;
                            // The show job needs a FragmentActivity; any other activity skips the
                            // show.
                            if (activity instanceof FragmentActivity) {
                                fragmentActivity = (FragmentActivity) activity;
                            } else {
                                fragmentActivity = null;
                            }
                            if (fragmentActivity != null) {
                                // The activity captured above is passed to the show job along with
                                // this instance.
                                AdUtils.launch(fragmentActivity, (scope, cont) -> AppLovinOpenAdShowJobKt.showAdIfAvailable(ad, activity, cont));
                            }
                        }
                    }
                }
            }
        });
    }

    public final boolean isIntervalElapsed() {
        // Example: with intervalMillis 14400000 and a last show at 1000000, a time of 15400001
        // gives 14400001 and passes, while 15400000 gives exactly 14400000 and fails.
        long elapsedMillis = System.currentTimeMillis() - ((Number) this.shownTime.getValue(this, properties[0])).longValue();
        return elapsedMillis > intervalMillis;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Identity comparison, so destroying any other activity leaves the tracked one in place.
        if (this.currentActivity == activity) this.currentActivity = null;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // An excluded screen, such as the ad's own, does not take the place of the app's screen.
        if (!Arrays.asList(excludeClasses).contains(activity.getClass())) this.currentActivity = activity;
        // Premium users still update currentActivity above, but no load is requested.
        if (PremiumStatus.isPro()) {
            return;
        }
        // All three must hold: no cached ad for unitId, no load in flight, and the interval
        // elapsed; otherwise it only logs.
        if (!AdCache.isCached(unitId) && !this.isLoading && isIntervalElapsed()) {
            AdUtils.log("MyAdLoader", "AppLovinOpenAd \u5f00\u59cb\u771f\u6b63\u52a0\u8f7d\u5f00\u5c4f\u5e7f\u544a id:" + unitId);
            // A fresh ad object is built for each load and the listener is attached before loadAd,
            // so the load's callbacks reach it.
            this.appOpenAd = new MaxAppOpenAd(unitId, AppLovinSdk.getInstance(AppContext.get()));
            appOpenAd.setListener(listener);
            appOpenAd.loadAd();
            this.isLoading = true;
            return;
        }
        AdUtils.log("MyAdLoader", "AppLovinOpenAd \u6b63\u5728\u52a0\u8f7d\u5e7f\u544a\u6216\u5e7f\u544a\u7f13\u5b58\u6709\u6548\u6216\u65f6\u95f4\u95f4\u9694\u8fc7\u77ed \u4e0d\u52a0\u8f7d\u5f00\u5c4f\u5e7f\u544a");
    }
}
