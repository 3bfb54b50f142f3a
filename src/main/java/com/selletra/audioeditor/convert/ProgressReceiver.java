/*
 * Relays the converter's progress through in-process local broadcasts to a ProgressListener. One
 * ProgressReceiver is created per listener, registered with the static helper for both progress
 * actions, and must later be passed to unregister as the same instance. onReceive maps the update
 * action to onProgressUpdate and the finished action to onProgressFinished.
 */
package com.selletra.audioeditor.convert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.convert.ProgressListener;
import app.core.base.AppContext;
import app.util.AdUtils;

public final class ProgressReceiver extends BroadcastReceiver {
    public final ProgressListener listener;

    public ProgressReceiver(ProgressListener listener) {
        this.listener = listener;
    }

    public static final void registerProgressReceiver(ProgressReceiver receiver) {
        AdUtils.log("ProgressReceiver", "registerProgressReceiver");
        // Local broadcasts stay inside the app process, and both helpers use the app context, so
        // registration does not hold a reference to an activity.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(AppContext.get());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selletra.ringtone.mp3.editor.ACTION_PROGRESS_UPDATE");
        intentFilter.addAction("com.selletra.ringtone.mp3.editor.ACTION_PROGRESS_FINISHED");
        broadcastManager.registerReceiver(receiver, intentFilter);
    }

    /**
     * 注销广播
     */
    public static final void unregisterProgressReceiver(ProgressReceiver receiver) {
        AdUtils.log("ProgressReceiver", "unregisterProgressReceiver");
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(AppContext.get());
        broadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or an intent with no action is ignored.
        String action = intent != null ? intent.getAction() : null;
        if (action == null) {
            return;
        }
        switch (action) {
            case "com.selletra.ringtone.mp3.editor.ACTION_PROGRESS_UPDATE": {
                // With no extra present, the listener receives 0.
                long progress = intent.getLongExtra("key_progress_update", 0L);
                listener.onProgressUpdate(progress);
                break;
            }
            case "com.selletra.ringtone.mp3.editor.ACTION_PROGRESS_FINISHED": {
                // A missing extra is read as a normal finish, not a cancel.
                boolean cancel = intent.getBooleanExtra("key_progress_is_cancel", false);
                listener.onProgressFinished(cancel);
                break;
            }
            // Other actions cannot arrive through the filter, but they are ignored as well.
            default:
                break;
        }
    }
}
