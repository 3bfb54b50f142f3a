/*
 * Models one handle of a cut range and keeps its position, its on-screen handle rectangle and the
 * playhead in step. setPosition moves the handle: it updates the range's playhead, moves the
 * handle bounds to the bottom of the view and passes itself to the matching endpoint view in the
 * activity. drag checks a finger movement against the other handle and the view's padded edges,
 * and clamps it there, before calling setPosition. draw and hitTest read the bounds that
 * setPosition last placed.
 */
package app.cutter.result;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.selletra.audioeditor.cutter.CutterEndpointView;
import com.selletra.audioeditor.cutter.CutterView;
import com.selletra.ringtone.mp3.editor.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.jvm.internal.Intrinsics;
import app.util.AdUtils;

/**
 * One draggable cut boundary of a CutRange, either start or end. position is kept in left-to-right
 * coordinates, and toX mirrors it for right-to-left layouts.
 */
public final class CutterEndpoint {
    /**
     * Square handle rectangle with edgePadding on each side; setPosition moves it, and draw and
     * hitTest read it.
     */
    public final RectF bounds;
    /**
     * View width captured once at construction; toX mirrors positions against this fixed value, so
     * it does not follow a later width change.
     */
    public final float endpointOffset;
    /**
     * Rebuilt on every hitTest call; kept as a field so touch handling reuses one rectangle.
     */
    public final RectF hitBounds;
    public final Bitmap icon;
    public final RectF iconBounds;

    public final boolean isRtl;
    public final boolean isStart;
    public float position;

    public final CutRange segment;

    public CutterEndpoint(CutRange segment, boolean isStart) {
        this.segment = segment;
        this.isStart = isStart;
        this.endpointOffset = segment.getViewWidth();
        View view = segment.view;
        this.isRtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        float edgePadding = CutterView.edgePadding;
        this.bounds = new RectF(0.0f, 0.0f, edgePadding, edgePadding);
        this.hitBounds = new RectF();
        this.icon = AdUtils.loadBitmap(R.drawable.icon_arrow_right);
        this.iconBounds = new RectF();
    }

    /**
     * Example: with endpointOffset 1000 in RTL, position 200 maps to x 800; in LTR it stays 200.
     */
    public final float toX(float position) {
        return this.isRtl ? this.endpointOffset - position : position;
    }

    public final void invalidateSegment() {
        this.segment.view.resumePlayback();
    }

    public final void draw(Canvas canvas, Paint paint) {
        if (this.segment.selected) {
            // The time label needs a range of positive length, but the line and handle are drawn
            // for any selected range.
            if (this.segment.getEndTime() > this.segment.getStartTime()) {
                paint.setTextSize(AdUtils.sp(10.0f));
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.LTGRAY);
                String label = formatTime();
                float labelWidth = paint.measureText(label);
                // The label sits outside the range: in LTR the start label ends at the handle and
                // the end label begins at it, and in RTL both are mirrored through toX.
                float labelX = this.isRtl ? this.isStart ? toX(this.position) : toX(this.position) - labelWidth : !this.isStart ? this.position : this.position - labelWidth;
                float edgePadding = CutterView.edgePadding;
                canvas.drawText(label, labelX, (2 * edgePadding) - (paint.getTextSize() / 2), paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(-14540254);
            paint.setStrokeWidth(CutterView.zeroGap);
            float x = toX(this.position);
            float edgePadding = CutterView.edgePadding;
            canvas.drawLine(x, 2 * edgePadding, x, this.segment.getViewHeight() - edgePadding, paint);
            canvas.save();
            // Flips the handle horizontally about its own centre for the LTR start handle and the
            // RTL end handle, so their flat side and arrow face the other way.
            canvas.scale((this.isRtl ? this.isStart : !this.isStart) ? 1.0f : -1.0f, 1.0f, this.bounds.centerX(), this.bounds.centerY());
            paint.setStyle(Paint.Style.FILL);
            // A half-width rectangle plus a full circle gives a handle that is flat on one side
            // and round on the other; insetting 30% from each edge leaves the middle 40% for the
            // icon.
            canvas.drawRect(this.bounds.left, this.bounds.top, this.bounds.left + (this.bounds.width() / 2), this.bounds.bottom, paint);
            canvas.drawCircle(this.bounds.centerX(), this.bounds.centerY(), this.bounds.width() / 2, paint);
            this.iconBounds.set(this.bounds);
            this.iconBounds.inset(this.iconBounds.width() * 0.3f, this.iconBounds.height() * 0.3f);
            canvas.drawBitmap(this.icon, null, this.iconBounds, null);
            canvas.restore();
        }
    }

    /**
     * UTC keeps the device time zone from shifting the value. S prints the whole millisecond
     * count, so 83 500 ms gives "01:23.500", and minutes wrap past 59 because the pattern has no
     * hour field.
     */
    public final String formatTime() {
        long positionToMs = segment.toTime(this.position);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss.S", Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(positionToMs);
    }

    public final boolean hitTest(MotionEvent motionEvent, RectF segmentBounds) {
        if (!this.segment.selected) {
            return false;
        }
        // The hit area adds edgePadding around the handle. On one side it adds at most half of
        // segmentBounds' width: right of the start handle and left of the end handle, in both layout
        // directions.
        float innerMargin = Math.min(segmentBounds.width() / 2, CutterView.edgePadding);
        // Example: segmentBounds 20 wide and edgePadding 30 give innerMargin 10, so an LTR start
        // handle spanning 100 to 130 is hit horizontally from 70 to 140.
        float left = this.isRtl ? !this.isStart ? this.bounds.left - innerMargin : this.bounds.left - CutterView.edgePadding : !this.isStart ? this.bounds.left - innerMargin : this.bounds.left - CutterView.edgePadding;
        float right = this.isRtl ? !this.isStart ? this.bounds.right + CutterView.edgePadding : this.bounds.right + innerMargin : !this.isStart ? this.bounds.right + CutterView.edgePadding : this.bounds.right + innerMargin;
        this.hitBounds.set(left, this.bounds.top - CutterView.edgePadding, right, this.bounds.bottom + CutterView.edgePadding);
        return this.hitBounds.contains(motionEvent.getX(), motionEvent.getY());
    }

    public final void setPosition(float position) {
        // Returns early when the value is unchanged, so repeated drags against a clamped limit do
        // no work.
        if (position == this.position) {
            return;
        }
        this.position = position;
        if (Intrinsics.areEqual(this, segment.start)) {
            segment.updatePlayhead(segment.getStartTime());
        } else {
            // Moving the end handle puts the playhead 5000 ms before the end time, but not before
            // the start; with start 2000 and end 4000 the result is 2000.
            long positionToMs = segment.toTime(this.position) - 5000;
            long startMs = segment.getStartTime();
            if (positionToMs < startMs) {
                positionToMs = startMs;
            }
            segment.updatePlayhead(positionToMs);
        }
        // In LTR the start handle sits just left of its line and the end handle just right of it,
        // and RTL mirrors this; vertically the handle rests edgePadding*2 above the view bottom.
        float handleLeft = this.isRtl ? this.isStart ? this.endpointOffset - position : (this.endpointOffset - position) - CutterView.edgePadding : this.isStart ? position - CutterView.edgePadding : position;
        this.bounds.offsetTo(handleLeft, this.segment.getViewHeight() - (CutterView.edgePadding * 2));
        updateEndpointView();
    }

    /**
     * distance is in screen direction, so it is negated in RTL. Returns true only when the whole
     * delta was applied; a move that would cross a limit snaps to that limit and returns false.
     */
    public final boolean drag(float distance) {
        float delta = this.isRtl ? -distance : distance;
        boolean isStartPoint = Intrinsics.areEqual(this, segment.start);
        boolean moved = true;
        boolean canMove;
        // keep the endpoint between the other endpoint and the view edge, clamping when it would cross
        if (isStartPoint) {
            float newPosition = this.position + delta;
            float endPosition = segment.end.position;
            // Example: start 100, end 300, edgePadding 30 and LTR distance -90 give 10, which is
            // at or below 30, so the start snaps to 30 and drag returns false.
            if (endPosition > newPosition && newPosition > CutterView.edgePadding) {
                canMove = true;
            } else {
                if (newPosition <= CutterView.edgePadding) {
                    setPosition(CutterView.edgePadding);
                } else {
                    setPosition(endPosition);
                }
                canMove = false;
            }
        } else {
            float newPosition = this.position + delta;
            if (segment.start.position < newPosition && newPosition < segment.getViewWidth() - CutterView.edgePadding) {
                canMove = true;
            } else {
                if (newPosition >= segment.getViewWidth() - CutterView.edgePadding) {
                    setPosition(segment.getViewWidth() - CutterView.edgePadding);
                } else {
                    setPosition(segment.start.position);
                }
                canMove = false;
            }
        }
        // Only an unclamped move sets changed, so a drag that just snaps to a limit does not mark
        // the range as changed.
        if (canMove && !segment.changed) {
            segment.changed = true;
        }
        if (canMove) {
            setPosition(this.position + delta);
        } else {
            moved = false;
        }
        // Invalidates in both cases, since a clamped move can also change position.
        this.segment.view.invalidate();
        return moved;
    }

    /**
     * Finds endpoint_start or endpoint_end in the hosting activity; does nothing when the view has
     * no activity or the layout lacks that id.
     */
    public final void updateEndpointView() {
        Activity activity = AdUtils.findActivity(this.segment.view);
        CutterEndpointView cutterEndpointView = null;
        if (activity != null) {
            cutterEndpointView = activity.findViewById(this.isStart ? R.id.endpoint_start : R.id.endpoint_end);
        }
        if (cutterEndpointView != null) {
            cutterEndpointView.setEndPoint(this);
        }
    }
}
