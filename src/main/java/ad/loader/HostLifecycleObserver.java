/*
 * Observes a lifecycle and forwards resume, pause and destroy to one AdView. Each call passes the
 * view's current adData, so the handler acts on the ad it holds at that moment. All other events
 * are ignored.
 */
package ad.loader;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Passes the host activity's resume, pause and destroy on to the ad view shown in it.
 */
public final class HostLifecycleObserver implements LifecycleEventObserver {
    public final AdView adView;

    public HostLifecycleObserver(AdView adView) {
        this.adView = adView;
    }

    /**
     * adView is held as a raw AdView, so passing its adData back into it is an unchecked call.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            adView.resume(adView.adData);
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            adView.pause(adView.adData);
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            adView.destroy(adView.adData);
        }
    }
}
