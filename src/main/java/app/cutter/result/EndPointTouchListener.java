/*
 * Shares one endpoint view's state with its gesture handling. The detector gets each event
 * unfiltered, and this listener alone ends the held state by writing repeater, activeDrawable and
 * shapeDrawable on the view.
 */
package app.cutter.result;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.selletra.audioeditor.cutter.CutterEndpointView;

/**
 * Forwards every touch on an endpoint's step buttons to the gesture detector; when the finger
 * lifts, the held step stops repeating and the highlight goes.
 */
public final class EndPointTouchListener implements View.OnTouchListener {
    public final CutterEndpointView view;
    public final GestureDetector gestureDetector;

    public EndPointTouchListener(CutterEndpointView view, GestureDetector gestureDetector) {
        this.view = view;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Cancel counts as an end too, so the repeat stops when a parent takes over the gesture,
        // not only when the finger lifts.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            view.repeater.finished = true;
            view.removeCallbacks(view.repeater);
            view.activeDrawable = null;
            view.shapeDrawable.invalidateSelf();
        }
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this listener.
        return true;
    }
}
