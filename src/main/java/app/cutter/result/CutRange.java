/*
 * Maps between the cutter view's pixels and the track's milliseconds for one selection. The two
 * CutterEndpoint objects hold left-to-right positions. getStartTime and getEndTime convert them
 * with toTime, and getPosition converts the playhead back with valueDelta, so both directions use
 * the same track width. Only getProgressX mirrors for right-to-left layouts. The view's width is
 * read on every call, so results change after layout or a resize.
 */
package app.cutter.result;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.selletra.audioeditor.cutter.CutterView;

/**
 * One range of the track on the cutter: its two draggable endpoints, the playhead while it plays,
 * and the times they stand for. Positions are left-to-right pixels; the track's time runs over
 * [edgePadding, width - edgePadding] of the view.
 */
public final class CutRange {
    public final CutterView view;
    public final long duration;
    public final boolean reversed;
    public final CutterEndpoint start;
    public final CutterEndpoint end;
    /**
     * Starts empty, so hit finds no touch inside it until the bounds are filled in.
     */
    public final RectF bounds = new RectF();
    public boolean selected;
    /** Set once an endpoint has been dragged, so that leaving the cutter asks first. */
    public boolean changed;
    public int alpha = 255;
    /** Playhead time in ms. */
    public long progress;

    public CutRange(CutterView view, long duration, float left, float right) {
        this.view = view;
        this.duration = duration;
        this.reversed = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // Both endpoints exist before either is placed: placing one moves the playhead, which
        // reads both.
        this.start = new CutterEndpoint(this, true);
        this.end = new CutterEndpoint(this, false);
        float min = CutterView.edgePadding;
        float max = getViewWidth() - CutterView.edgePadding;
        // Endpoints are clamped into the track area, so a left or right value outside it lands on
        // the nearest edge.
        end.setPosition(Math.max(min, Math.min(right, max)));
        start.setPosition(Math.max(min, Math.min(left, max)));
        progress = getStartTime();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        alpha = selected ? 255 : 96;
    }

    public void setProgress(long progress) {
        this.progress = progress;
        view.invalidate();
    }

    public long getStartTime() {
        return toTime(start.position);
    }

    public long getEndTime() {
        return toTime(end.position);
    }

    /** The time at left-to-right x, within the track. */
    public long toTime(float x) {
        float track = getViewWidth() - 2 * CutterView.edgePadding;
        // Before layout the width can be 0. A track of zero or less maps every x to 0 instead of
        // dividing by it.
        if (track <= 0) return 0;
        // Example: with width 1000, edgePadding 20 and duration 60000, the track is 960, so x 500
        // gives 480 * 60000 / 960 = 30000 ms. The float is truncated and then clamped into [0,
        // duration].
        long time = (long) ((x - CutterView.edgePadding) * duration / track);
        return Math.max(0, Math.min(time, duration));
    }

    /** The pixels that [ms] spans on the track. */
    public float valueDelta(long ms) {
        // This is the inverse of toTime: in the example above, 30000 ms spans 30000 * 960 / 60000
        // = 480 px. A zero duration gives 0.
        return duration == 0 ? 0 : ms * (getViewWidth() - 2 * CutterView.edgePadding) / duration;
    }

    public float getViewWidth() {
        return view.getWidth();
    }

    public float getViewHeight() {
        return view.getHeight();
    }

    /** The playhead as a left-to-right x. */
    public float getPosition() {
        return CutterView.edgePadding + valueDelta(progress);
    }

    /** The playhead's x on screen. */
    public float getProgressX() {
        // Mirrors for right-to-left: with width 1000, position 20 is drawn at x 980.
        return reversed ? getViewWidth() - getPosition() : getPosition();
    }

    public boolean hit(MotionEvent e, boolean withHandles) {
        // && binds tighter than ||, so the endpoints' hitTest runs only when withHandles is true
        // and the bounds missed.
        return bounds.contains(e.getX(), e.getY())
                || withHandles && (start.hitTest(e, bounds) || end.hitTest(e, bounds));
    }

    /**
     * Moves the playhead to [ms]; true while it is before the end. At the end it goes back to
     * the start and playback stops.
     */
    public boolean updatePlayhead(long ms) {
        // A time equal to the end time already counts as reaching the end.
        if (ms < getEndTime()) {
            setProgress(ms);
            return true;
        }
        setProgress(getStartTime());
        view.uncheckLoop();
        return false;
    }
}
