/*
 * Rechecks an AdContainer's on-screen state on every scroll and unregisters itself once the ad has
 * been seen.
 */
package ad.loader;

import android.view.View;
import android.view.ViewTreeObserver;

public final class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    public final View view;

    public ScrollListener(View view) {
        this.view = view;
    }

    @Override
    public void onScrollChanged() {
        // The view must be an AdContainer; any other view throws ClassCastException here.
        AdView.AdContainer container = (AdView.AdContainer) view;
        container.updateVisibility();
        // 广告进入屏幕后不再监听滚动
        if (container.attached) {
            view.getViewTreeObserver().removeOnScrollChangedListener(this);
        }
    }
}
