/*
 * Lifecycle half of a launcher-and-tag pair: ViewTagCallback sets the view's result tag to TRUE
 * when a result arrives, and this observer clears the tag on every stop and unregisters the
 * launcher on destroy.
 */
package app.ui;

import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.selletra.ringtone.mp3.editor.R;

/**
 * ON_STOP resets tag_activity_result to FALSE and ON_DESTROY calls launcher.unregister().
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
        if (event == Lifecycle.Event.ON_STOP) {
            if (view != null) {
                // view may be null; then only the ON_DESTROY branch has an effect.
                view.setTag(R.id.tag_activity_result, Boolean.FALSE);
            }
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            launcher.unregister();
        }
    }
}
