/*
 * A FrameLayout that can take every touch away from its children while its intercept flag is set.
 */
package com.library.ad.widget;

import android.view.MotionEvent;
import android.widget.FrameLayout;

public final class AdCoverFrameLayout extends FrameLayout {

    public boolean intercept = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While true, gestures go to this layout's own onTouchEvent and children receive a cancel.
        return intercept || super.onInterceptTouchEvent(ev);
    }

    public final void setIntercept(boolean v) {
        intercept = v;
    }

    protected AdCoverFrameLayout() {
        super(null);
    }
}
