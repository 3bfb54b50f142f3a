/*
 * Touch handler for the mix progress bar. It forwards every event to a GestureDetector and returns
 * that detector's result, which decides whether the touch is consumed.
 */
package app.mix;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.selletra.audioeditor.mix.MixPlayProgress;

import java.util.Objects;

public final class ProgressTouchListener implements View.OnTouchListener {

    public final MixPlayProgress progressView;
    public final GestureDetector gestureDetector;

    public ProgressTouchListener(MixPlayProgress progressView, GestureDetector gestureDetector) {
        this.progressView = progressView;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
            // On a finger lift, the progress view's listener must already be set. A null listener
            // throws NullPointerException here.
            Objects.requireNonNull(progressView.listener);
        }
        return gestureDetector.onTouchEvent(motionEvent);
    }
}
