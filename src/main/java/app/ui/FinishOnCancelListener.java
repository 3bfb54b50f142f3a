package app.ui;

import android.content.DialogInterface;

/**
 * Cancelling the dialog, for example with the back key or an outside touch, finishes the activity.
 */
public final class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    public final c.l.b.o activity;

    public FinishOnCancelListener(c.l.b.o activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        c.l.b.o activity = this.activity;
        activity.finish();
    }
}
