/*
 * Wraps an activity result callback so that, before delegating, it sets the view's tag under
 * R.id.tag_activity_result to TRUE; LifecycleViewCallback sets it back to FALSE on stop.
 */
package app.ui;

import android.view.View;

import androidx.activity.result.ActivityResultCallback;

import com.selletra.ringtone.mp3.editor.R;

public final class ViewTagCallback<O> implements ActivityResultCallback<O> {
    public final View view;
    public final ActivityResultCallback<O> callback;

    public ViewTagCallback(View view, ActivityResultCallback<O> callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public final void onActivityResult(O result) {
        if (view != null) {
            // The tag is written before the delegate runs, so the delegate already sees TRUE; a
            // null view skips only the tag, not the delegate.
            view.setTag(R.id.tag_activity_result, Boolean.TRUE);
        }
        callback.onActivityResult(result);
    }
}
