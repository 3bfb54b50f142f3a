package app.ui;

import android.view.View;

import com.selletra.ringtone.mp3.editor.R;

/**
 * Acts on enum ordinals: 4 resets tag_activity_result to FALSE and 5 calls launcher.b().
 * Reordering that enum changes which events act.
 */
public final class LifecycleViewCallback implements c.n.j_2 {
    public final View view;
    public final c.a.e.c_2 launcher;

    public LifecycleViewCallback(View view, c.a.e.c_2 launcher) {
        this.view = view;
        this.launcher = launcher;
    }

    @Override
    public final void c(c.n.l owner, c.n.h_2.a event) {
        View view = this.view;
        c.a.e.c_2 launcher = this.launcher;
        int ordinal = event.ordinal();
        if (ordinal == 4) {
            if (view != null) {
                view.setTag(R.id.tag_activity_result, Boolean.FALSE);
            }
        } else if (ordinal == 5) {
            launcher.b();
        }
    }
}
