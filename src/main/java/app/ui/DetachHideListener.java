/*
 * Calls DelayedShow.cancel on the owning DelayedShow when the observed view is detached from its
 * window; attaching to a window does nothing.
 */
package app.ui;

import android.view.View;

import app.util.AdUtils;

public final class DetachHideListener implements View.OnAttachStateChangeListener {
    public final DelayedShow delayedShow;

    public DetachHideListener(DelayedShow delayedShow) {
        this.delayedShow = delayedShow;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        AdUtils.log("DelayedShow", "onViewDetachedFromWindow");
        DelayedShow.cancel(this.delayedShow);
    }
}
