/*
 * Task that ends a delayed-show cycle: it clears pendingHide, resets startTime to -1 and then asks
 * the DelayedShow to hide its host.
 */
package app.ui;

import app.util.AdUtils;

public final class DelayedHideRunnable implements Runnable {
    public final DelayedShow delayedShow;

    public DelayedHideRunnable(DelayedShow delayedShow) {
        this.delayedShow = delayedShow;
    }

    @Override
    public final void run() {
        delayedShow.pendingHide = false;
        delayedShow.startTime = -1L;
        AdUtils.log("DelayedShow", "delayedHide");
        delayedShow.hideHost();
    }
}
