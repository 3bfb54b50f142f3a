/*
 * Shows a confirmation dialog before a settings change is applied to a result file. The message is
 * the settings_confirm string filled with the file's quoted display path and the quoted text of
 * the clicked view. OK hands the activity, view and file to ConfirmSettingsListener, and Cancel
 * only closes the dialog.
 */
package app.cutter.result;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.selletra.audioeditor.cutter.CutterResultActivity;
import com.selletra.ringtone.mp3.editor.R;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.util.AdUtils;

public final class ConfirmSettingsAction extends Lambda implements Function0 {
    public final CutterResultActivity activity;
    public final File file;
    public final View view;

    public ConfirmSettingsAction(CutterResultActivity cutterResultActivity, File file, View view) {
        super(0);
        this.activity = cutterResultActivity;
        this.file = file;
        this.view = view;
    }

    @Override
    public Object invoke() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity).setTitle(android.R.string.dialog_alert_title);
        Object[] formatArgs = new Object[2];
        formatArgs[0] = "\"" + AdUtils.getDisplayPath(this.file) + "\"";
        StringBuilder quotedLabel = new StringBuilder();
        quotedLabel.append('\"');
        // If the view is not a TextView, null is appended, so the second argument becomes the
        // literal text "null" inside quotes.
        TextView textView = view instanceof TextView ? (TextView) view : null;
        quotedLabel.append(textView != null ? textView.getText() : null);
        quotedLabel.append('\"');
        formatArgs[1] = quotedLabel.toString();
        builder.setMessage(activity.getString(R.string.settings_confirm, formatArgs)).setPositiveButton(android.R.string.ok, new ConfirmSettingsListener(this.activity, this.view, this.file)).setNegativeButton(android.R.string.cancel, null).show();
        return Unit.INSTANCE;
    }
}
