/*
 * Loads and shows an app-open ad from the Google Mobile Ads library as screens start and as the
 * app returns to the foreground. Each activity start records the activity as currentActivity
 * unless its class is excluded. For non-premium users, it requests one load when nothing is cached
 * for unitId, no load is running and the minimum interval since the last show has passed; a loaded
 * ad goes into AdCache with an expiry cacheMillis ahead. A process-level ON_START observer then
 * hands a cached ad to the show job on currentActivity when no show is running or visible and the
 * interval has passed. The show callback stores the show time in a preference, which gates both
 * loading and showing. On dismiss, the callback clears the loading drawable and notifies the
 * current activity.
 */
package com.library.ad.admob;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import java.util.Arrays;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.billing.PremiumStatus;
import app.ad.admob.AdmobOpenAdShowJobKt;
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

public final class AdmobOpenAd extends ActivityLifecycleAdapter {
    /**
     * Kotlin property reference handed to shownTime's getValue and setValue; it holds a single
     * entry, so callers use index 0.
     */
    public static final KProperty<Object>[] properties;
    /**
     * Last started activity whose class is not in excludeClasses, or null after that activity is
     * destroyed; the show job runs on it and the dismiss callback notifies it.
     */
    public Activity currentActivity;
    /**
     * When true, process start only logs and skips showing.
     */
    public boolean isExecutingShow;
    /**
     * Set before a load request and cleared by either load callback, so a second activity start
     * cannot request while one load is in flight.
     */
    public boolean isLoading;
    /**
     * True from the shown callback until the dismissed callback; blocks a new show on process
     * start.
     */
    public boolean isShowing;
    /**
     * Matched by exact class through equals, so a subclass of a listed activity still becomes
     * currentActivity.
     */
    public final Class<?>[] excludeClasses;
    public final Drawable loadingDrawable;
    public final FullScreenContentCallback showCallback;
    /**
     * Shown time in millis ({@link System#currentTimeMillis}).
     */
    public final PreferenceProperty shownTime;
    public final AppOpenAd.AppOpenAdLoadCallback loadCallback;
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
                new MutablePropertyReference1Impl(AdmobOpenAd.class, "amOpenAdShownTime", "getAmOpenAdShownTime()J", 0)
        };
        properties = shownTimeProperties;
    }

    public AdmobOpenAd(Drawable loadingDrawable, String unitId, long intervalMillis, long cacheMillis, Class<?>[] excludeClasses) {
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
        this.loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd appOpenAd) {
                Intrinsics.checkNotNullParameter(appOpenAd, "ad");
                isLoading = false;
                AdUtils.log("MyAdLoader", "AdmobOpenAd \u5f00\u5c4f\u5e7f\u544a\u52a0\u8f7d\u6210\u529f");
                // The expiry is absolute: with cacheMillis 3600000 and a load at time T, the entry
                // expires at T + 3600000.
                AdCacheEntry cacheEntry = new AdCacheEntry(unitId, appOpenAd, null, null, cacheMillis + System.currentTimeMillis(), 1);
                AdCache.put(cacheEntry);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Intrinsics.checkNotNullParameter(error, "error");
                // Clearing the flag lets the next activity start request again; no retry is made
                // here.
                isLoading = false;
                AdUtils.log("MyAdLoader", "AdmobOpenAd Error[code:" + error.getCode() + " message:" + error.getMessage() + ']');
            }
        };
        this.showCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                AdUtils.log("MyAdLoader", "AdmobOpenAd \u5f00\u5c4f\u5e7f\u544a\u88ab\u5173\u95ed");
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
            public void onAdShowedFullScreenContent() {
                AdUtils.log("MyAdLoader", "AdmobOpenAd \u5f00\u5c4f\u5e7f\u544a\u6210\u529f\u5c55\u793a");
                isShowing = true;
                long currentTimeMillis = System.currentTimeMillis();
                // Stamping the time on show, not on load, makes the interval count from each
                // display.
                shownTime.setValue(AdmobOpenAd.this, properties[0], currentTimeMillis);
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
                    AdmobOpenAd ad = AdmobOpenAd.this;
                    if (!PremiumStatus.isPro()) {
                        if (ad.isExecutingShow) {
                            AdUtils.log("MyAdLoader", "AdmobOpenAd \u6b63\u5728\u6267\u884c\u5c55\u793a\u5f00\u5c4f\u5e7f\u544a\u7684\u903b\u8f91");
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
                                AdUtils.launch(fragmentActivity, (scope, cont) -> AdmobOpenAdShowJobKt.showAdIfAvailable(ad, activity, cont));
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
            // Set before the asynchronous load is sent, so a start arriving before either callback
            // does not request again.
            this.isLoading = true;
            AdUtils.log("MyAdLoader", "AdmobOpenAd \u5f00\u59cb\u771f\u6b63\u52a0\u8f7d\u5f00\u5c4f\u5e7f\u544a id:" + unitId);
            Context ctx = AppContext.get();
            AdRequest request = new AdRequest.Builder().build();
            Intrinsics.checkNotNullExpressionValue(request, "Builder().build()");
            AppOpenAd.load(ctx, unitId, request, 1, loadCallback);
        } else {
            AdUtils.log("MyAdLoader", "AdmobOpenAd \u6b63\u5728\u52a0\u8f7d\u5e7f\u544a\u6216\u5e7f\u544a\u7f13\u5b58\u6709\u6548\u6216\u65f6\u95f4\u95f4\u9694\u8fc7\u77ed \u4e0d\u52a0\u8f7d\u5f00\u5c4f\u5e7f\u544a");
        }
    }
}
