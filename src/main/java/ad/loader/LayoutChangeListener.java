/*
 * Watches an ad container's layout and asks it to recheck its visibility on every layout pass.
 * Once the container reports that it is attached, the listener unregisters itself.
 */
package ad.loader;

import android.view.View;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    /**
     * The view that registered this listener, and the one it unregisters from.
     */
    public final View view;

    public LayoutChangeListener(View view) {
        this.view = view;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // This listener is only registered by AdContainer, so the cast holds.
        AdView.AdContainer container = (AdView.AdContainer) view;
        container.updateVisibility();
        // Once the ad is on screen, layout changes are no longer watched.
        if (container.attached) {
            view.removeOnLayoutChangeListener(this);
        }
    }
}
