/*
 * Replaces the dialog's progress bar with its success icon: the bar shrinks to 20% and fades out
 * while the icon grows to full size. The dialog's animation listener receives the icon animation's
 * events.
 */
package app.cutter.result;

import com.selletra.ringtone.mp3.editor.R;

public final class ProgressAnimationRunnable implements Runnable {
    public final SuccessDialog dialog;

    public ProgressAnimationRunnable(SuccessDialog successDialog) {
        this.dialog = successDialog;
    }

    @Override // java.lang.Runnable
    public final void run() {
        dialog.findViewById(R.id.progress_bar).animate().scaleX(0.2f).scaleY(0.2f).alpha(0.0f).start();
        dialog.findViewById(R.id.icon_success).animate().scaleX(1.0f).scaleY(1.0f).setListener(dialog.getAnimationListener()).start();
    }
}
