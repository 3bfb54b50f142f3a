/*
 * Finishes the given activity when its dialog is cancelled, for example by back press; a plain
 * dismiss does not call this listener.
 */
package app.ui;

import androidx.fragment.app.FragmentActivity;

import android.content.DialogInterface;

public final class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    public final FragmentActivity activity;

    public FinishOnCancelListener(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        activity.finish();
    }
}
