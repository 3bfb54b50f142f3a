package app.ui;

import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.selletra.ringtone.mp3.editor.R;

/**
 * Acts on enum ordinals: 4 resets tag_activity_result to FALSE and 5 calls launcher.unregister().
 * Reordering that enum changes which events act.
 */
public final class LifecycleViewCallback implements LifecycleEventObserver {
    public final View view;
    public final ActivityResultLauncher<?> launcher;

    public LifecycleViewCallback(View view, ActivityResultLauncher<?> launcher) {
        this.view = view;
        this.launcher = launcher;
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        View view = this.view;
        ActivityResultLauncher<?> launcher = this.launcher;
        int ordinal = event.ordinal();
        if (ordinal == 4) {
            if (view != null) {
                view.setTag(R.id.tag_activity_result, Boolean.FALSE);
            }
        } else if (ordinal == 5) {
            launcher.unregister();
        }
    }
}
