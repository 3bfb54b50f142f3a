/*
 * Forwards app-local progress broadcasts to a ProgressListener. registerReceiver subscribes a
 * receiver to the update and finished actions, and onReceive turns each action's extra into the
 * matching listener call. unregisterReceiver must be given the same instance to stop delivery.
 */
package app.convert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.core.base.AppContext;
import app.util.AdUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class ProgressReceiver extends BroadcastReceiver {
    private static final String TAG = "ProgressReceiver";
    public final ProgressListener listener;

    public ProgressReceiver(ProgressListener listener) {
        super();
        this.listener = listener;
    }

    public static final void registerReceiver(ProgressReceiver receiver) {
        AdUtils.log(TAG, "registerProgressReceiver");
        // LocalBroadcastManager delivers only broadcasts sent through it inside this app process,
        // not system-wide ones.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(AppContext.get());
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selletra.ringtone.mp3.editor.ACTION_PROGRESS_UPDATE");
        filter.addAction("com.selletra.ringtone.mp3.editor.ACTION_PROGRESS_FINISHED");
        manager.registerReceiver(receiver, filter);
    }

    public static final void unregisterReceiver(ProgressReceiver receiver) {
        AdUtils.log(TAG, "unregisterProgressReceiver");
        LocalBroadcastManager.getInstance(AppContext.get()).unregisterReceiver(receiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action;
        if (intent != null) {
            action = intent.getAction();
        } else {
            action = null;
        }
        // A null intent or a null action is ignored, and actions outside the two handled ones fall
        // through to default and are dropped.
        if (action != null) {
            switch (action) {
                case "com.selletra.ringtone.mp3.editor.ACTION_PROGRESS_UPDATE": {
                    // A broadcast without the progress extra reports 0.
                    long progress = intent.getLongExtra("key_progress_update", 0L);
                    listener.onProgressUpdate(progress);
                    break;
                }
                case "com.selletra.ringtone.mp3.editor.ACTION_PROGRESS_FINISHED": {
                    // A broadcast without the cancel extra counts as finished normally, not
                    // cancelled.
                    boolean isCancel = intent.getBooleanExtra("key_progress_is_cancel", false);
                    listener.onProgressFinished(isCancel);
                    break;
                }
                default:
                    break;
            }
        }
    }
}
