/*
 * Handles a toolbar menu choice on the result screen by the item's order. Order 0 shares the audio
 * file, 1 asks to confirm deletion, 2 resets the checkbox and opens a rename dialog, and any other
 * order does nothing. With no audio file it only shows an error. Each handled choice then logs a
 * click named "Result " followed by the localized label.
 */
package app.cutter.result;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.selletra.audioeditor.cutter.CutterResultActivity;
import com.selletra.ringtone.mp3.editor.R;

import java.io.File;

import app.audio.ringtone.AudioFileExtensionsKt;
import app.track.ClickLogger;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.core.base.AppContext;
import app.util.AdUtils;

public final class ResultMenuAction extends Lambda implements Function0 {
    public final CutterResultActivity activity;
    public final Toolbar toolbar;
    public final MenuItem item;

    public ResultMenuAction(CutterResultActivity cutterResultActivity, Toolbar toolbar, MenuItem menuItem) {
        super(0);
        this.activity = cutterResultActivity;
        this.toolbar = toolbar;
        this.item = menuItem;
    }

    @Override
    public Object invoke() {
        File audioFile = this.activity.audioFile;
        // Checked first, so without a file no action runs and no click is logged.
        if (audioFile == null) {
            AdUtils.showError();
        } else {
            int order = this.item.getOrder();
            // labelRes is the label logged for the click, and 0 skips logging. share is the default, so
            // order 0 keeps it.
            int labelRes = R.string.share;
            if (order != 0) {
                if (order != 1) {
                    if (order != 2) {
                        labelRes = 0;
                    } else {
                        activity.resetCheckBox();
                        new FileNameUtils(activity, audioFile, new RenameCallback(activity, audioFile)).show();
                        labelRes = R.string.rename;
                    }
                } else {
                    // Deletion waits for the OK button, which hands the activity and file to
                    // DeleteConfirmListener; Cancel just closes the dialog.
                    new AlertDialog.Builder(activity).setTitle(android.R.string.dialog_alert_title)
                            .setMessage(R.string.delete_confirm)
                            .setPositiveButton(android.R.string.ok, new DeleteConfirmListener(activity, audioFile))
                            .setNegativeButton(android.R.string.cancel, null).create().show();
                    labelRes = R.string.delete;
                }
            } else {
                ShareResultCallback callback = ShareResultCallback.INSTANCE;
                // Sharing needs a content Uri from queryMediaUri; if none is found, the share is
                // reported as failed and nothing opens.
                Uri uri = AudioFileExtensionsKt.queryMediaUri(audioFile);
                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // The flag grants the receiving app read access to the content Uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setType("audio/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    try {
                        Application application = AppContext.get();
                        Intent chooser = Intent.createChooser(intent, AdUtils.getString(R.string.share));
                        // Starting from the application context requires FLAG_ACTIVITY_NEW_TASK.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        application.startActivity(chooser);
                        // Success here means only that the chooser was started, not that anything
                        // was shared; any exception while starting it reports failure instead.
                        callback.invoke(Boolean.TRUE);
                    } catch (Exception e) {
                        callback.invoke(Boolean.FALSE);
                    }
                } else {
                    callback.invoke(Boolean.FALSE);
                }
            }
            if (labelRes != 0) {
                // Example: order 1 logs "Result " followed by the localized delete string.
                ClickLogger.logClick(this.toolbar, "Result " + ClickLogger.localeString(labelRes));
            }
        }
        return Unit.INSTANCE;
    }
}
