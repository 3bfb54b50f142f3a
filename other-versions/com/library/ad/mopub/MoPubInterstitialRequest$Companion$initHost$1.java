/*
 * Relays start, resume, pause and stop events of the captured host activity to MoPub, always
 * passing that same activity. On destroy it clears the stored host activity, destroys every
 * interstitial held in the companion's shared map and then empties the map, so the released ads
 * stay out of the map.
 */
package com.library.ad.mopub;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.Map;
import java.util.Set;

public final class MoPubInterstitialRequest$Companion$initHost$1 implements LifecycleEventObserver {

    public final FragmentActivity $activity;

    public MoPubInterstitialRequest$Companion$initHost$1(FragmentActivity fragmentActivity) {
        $activity = fragmentActivity;
    }

    // Forwards the host's lifecycle to MoPub and releases all interstitials when the host is destroyed.
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_START:
                MoPub.onStart($activity);
                return;
            case ON_RESUME:
                MoPub.onResume($activity);
                return;
            case ON_PAUSE:
                MoPub.onPause($activity);
                return;
            case ON_STOP:
                MoPub.onStop($activity);
                return;
            case ON_DESTROY:
                // The host reference is dropped before the interstitials are destroyed.
                MoPubInterstitialRequest.setHostActivity(null);
                Map map = MoPubInterstitialRequest.Companion.getInterstitials(MoPubInterstitialRequest.Companion);
                // The map is raw, so each value is cast to MoPubInterstitial before destroy is
                // called on it.
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    ((MoPubInterstitial) entry.getValue()).destroy();
                }
                // The map is emptied only after the loop because removing entries while iterating
                // the entry set would throw ConcurrentModificationException.
                MoPubInterstitialRequest.Companion.getInterstitials(MoPubInterstitialRequest.Companion).clear();
                return;
            // ON_CREATE and ON_ANY fall through here and have no effect.
            default:
                return;
        }
    }
}
