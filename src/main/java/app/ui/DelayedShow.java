/*
 * Keeps the timing state of one host. The show and hide Runnables are built around this object and
 * are posted and removed through HandlerUtils, while the public flags record what is still
 * pending.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Shows a View or Dialog host only once showDelay has passed, and keeps it shown for at least
 * hideDelay, so a short task shows no flash. delayedShowTask drives it.
 */
public final class DelayedShow {
    /**
     * Either a View or a Dialog; hideHost leaves any other object untouched.
     */
    public final Object host;
    public final long showDelay;
    public final long hideDelay;
    /**
     * Each instance builds both tasks once, so cancel removes exactly these Runnables from the
     * handler.
     */
    public final Runnable showTask = new DelayedShowRunnable(this);
    public final Runnable hideTask = new DelayedHideRunnable(this);
    public long startTime = -1L;
    public boolean dismissed;
    public boolean pendingShow;
    public boolean pendingHide;

    public DelayedShow(Object host, long showDelay, long hideDelay) {
        this.host = host;
        this.showDelay = showDelay;
        this.hideDelay = hideDelay;
        // Only a View host gets the attach-state listener.
        if (host instanceof View) {
            ((View) host).addOnAttachStateChangeListener(new DetachHideListener(this));
        }
    }

    // A View host is hidden, a showing Dialog host is dismissed.
    public void hideHost() {
        if (host instanceof View) {
            ((View) host).setVisibility(View.GONE);
        } else if (host instanceof Dialog && ((Dialog) host).isShowing()) {
            ((Dialog) host).dismiss();
        }
    }

    // Drops the pending show and hide; the host stays as it is.
    public static void cancel(DelayedShow delayedShow) {
        // Locks the instance itself, so the flag resets and the callback removals form one step
        // for any other code that synchronizes on it.
        synchronized (delayedShow) {
            delayedShow.dismissed = true;
            HandlerUtils.removeCallbacks(delayedShow.showTask);
            HandlerUtils.removeCallbacks(delayedShow.hideTask);
            delayedShow.pendingShow = false;
            delayedShow.pendingHide = false;
        }
    }
}
