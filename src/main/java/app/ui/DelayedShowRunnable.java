/*
 * Task that performs a deferred show on a DelayedShow: it clears pendingShow, then, unless the
 * DelayedShow was dismissed meanwhile, records the show time and makes the host visible.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import app.util.AdUtils;

public final class DelayedShowRunnable implements Runnable {
    public final DelayedShow delayedShow;

    public DelayedShowRunnable(DelayedShow delayedShow) {
        this.delayedShow = delayedShow;
    }

    @Override
    public final void run() {
        delayedShow.pendingShow = false;
        AdUtils.log("DelayedShow", "delayedShow dismissed=" + delayedShow.dismissed);
        // dismissed is read when the task runs, not when it is posted, so a dismissal in between
        // suppresses the show; pendingShow is cleared either way.
        if (!delayedShow.dismissed) {
            // startTime is set before the type check, so a host that is neither a View nor a
            // Dialog still gets a time but is never shown.
            delayedShow.startTime = System.currentTimeMillis();
            AdUtils.log("DelayedShow", "showHost");
            Object host = delayedShow.host;
            if (host instanceof View) {
                ((View) host).setVisibility(View.VISIBLE);
            } else if (host instanceof Dialog) {
                ((Dialog) host).show();
            }
        }
    }
}
