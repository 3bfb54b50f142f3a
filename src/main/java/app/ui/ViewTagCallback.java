package app.ui;

import android.view.View;

import com.selletra.ringtone.mp3.editor.R;

/**
 * Marks the view's tag_activity_result as TRUE before forwarding. view may be null, but callback
 * must not be.
 */
public final class ViewTagCallback implements c.a.e.b_2 {
    public final View view;
    public final c.a.e.b_2 callback;

    public ViewTagCallback(View view, c.a.e.b_2 callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public final void a(Object obj) {
        View view = this.view;
        c.a.e.b_2 callback = this.callback;
        if (view != null) {
            view.setTag(R.id.tag_activity_result, Boolean.TRUE);
        }
        callback.a(obj);
    }
}
