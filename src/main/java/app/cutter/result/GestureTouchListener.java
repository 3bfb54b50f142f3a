/*
 * Passes every touch event on to a GestureDetector. When the finger lifts, it first clears the
 * CutterView's touched flag and ends any drag in progress. The lift handling runs before the
 * detector sees the event, and onTouch returns whatever the detector returns.
 */
package app.cutter.result;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.selletra.audioeditor.cutter.CutterView;

public final class GestureTouchListener implements View.OnTouchListener {
    public final CutterView.TouchGestureListener gestureHandler;

    public final GestureDetector gestureDetector;

    public GestureTouchListener(CutterView.TouchGestureListener touchGestureListener, GestureDetector gestureDetector) {
        this.gestureHandler = touchGestureListener;
        this.gestureDetector = gestureDetector;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
            ((CutterView) view).setTouchedScreen(false);
            CutterEndpoint cutterEndpoint = gestureHandler.dragTarget;
            if (cutterEndpoint != null) {
                // Resumes the segment's playback, then drops the drag target so later events no
                // longer move that handle.
                cutterEndpoint.invalidateSegment();
                gestureHandler.dragTarget = null;
            }
        }
        return gestureDetector.onTouchEvent(motionEvent);
    }
}
