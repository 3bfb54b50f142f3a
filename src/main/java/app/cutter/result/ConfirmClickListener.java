/*
 * On click, launches a coroutine on the dialog's activity that runs TryShowAdCoroutine for this
 * dialog, then dismisses the dialog at once without waiting for it.
 */
package app.cutter.result;

import android.view.View;

import app.util.AdUtils;

public final class ConfirmClickListener implements View.OnClickListener {
    public final SuccessDialog dialog;

    public ConfirmClickListener(SuccessDialog successDialog) {
        this.dialog = successDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AdUtils.launch(dialog.activity, (scope, cont) -> new TryShowAdCoroutine(dialog).invoke(cont));
        dialog.dismiss();
    }
}
