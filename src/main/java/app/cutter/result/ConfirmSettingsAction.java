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
        AlertDialog.Builder title = new AlertDialog.Builder(this.activity).setTitle(17039380);
        CutterResultActivity cutterResultActivity = this.activity;
        Object[] objArr = new Object[2];
        objArr[0] = "\"" + AdUtils.getDisplayPath(this.file) + "\"";
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append('\"');
        View view = this.view;
        TextView textView = view instanceof TextView ? (TextView) view : null;
        stringBuilder2.append(textView != null ? textView.getText() : null);
        stringBuilder2.append('\"');
        objArr[1] = stringBuilder2.toString();
        // Only the positive button applies the setting. The negative button just closes the
        // dialog.
        title.setMessage(cutterResultActivity.getString(R.string.settings_confirm, objArr)).setPositiveButton(17039370, new ConfirmSettingsListener(this.activity, this.view, this.file)).setNegativeButton(17039360, null).show();
        return Unit.INSTANCE;
    }
}
