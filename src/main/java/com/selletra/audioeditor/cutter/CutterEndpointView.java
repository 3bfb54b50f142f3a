/*
 * A small horizontal control with three touch areas: the outer areas step an audio cut endpoint
 * backward or forward, and the middle area shows the endpoint's formatted time. The gesture
 * listener highlights the touched area and, for the outer areas, posts a repeater that keeps
 * stepping while it is not finished. Each step goes through moveEndPoint, which turns a fixed ±100
 * step into a value delta through the endpoint's segment and drags the endpoint. The static
 * gradients, arrow bitmap and scratch rectangle are shared by every instance, and the drawing
 * reads the bounds that onMeasure computes.
 */
package com.selletra.audioeditor.cutter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selletra.ringtone.mp3.editor.R;

import app.cutter.result.CutterEndpoint;
import app.cutter.result.EndPointTouchListener;
import app.track.ClickLogger;

import app.util.AdUtils;

/**
 * 端点微调控件：点击或按住左右两侧按步移动端点
 */
public final class CutterEndpointView extends View {

    /**
     * Filled only in onMeasure and then used both to hit-test touches and to place the arrows, so
     * touches and drawing do not line up until the view has been measured.
     */
    public final RectF leftBounds = new RectF();
    public final RectF centerBounds = new RectF();

    /**
     * Field initializers run before this body whatever their place in the source, so
     * gestureListener and shapeDrawable are already set when they are used here.
     */
    public CutterEndpointView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        GestureDetector detector = new GestureDetector(context, gestureListener);
        setOnTouchListener(new EndPointTouchListener(this, detector));
        setBackground(shapeDrawable);
    }

    @Override
    public void onDetachedFromWindow() {
        // Drops any pending repeat so that the endpoint cannot keep stepping after the view has
        // left the window.
        removeCallbacks(repeater);
        super.onDetachedFromWindow();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout is fixed: 36dp left, 56dp center and 36dp right, all 32dp high, packed from
        // the origin and ignoring padding.
        leftBounds.set(0f, 0f, endpointWidth, endpointHeight);

        centerBounds.set(
                leftBounds.right,
                leftBounds.top,
                leftBounds.right + centerWidth,
                leftBounds.bottom
        );
        rightBounds.set(
                centerBounds.right,
                centerBounds.top,
                centerBounds.right + endpointWidth,
                centerBounds.bottom
        );
        // With the sizes above the wanted size is 128dp by 32dp, and resolveSize may shrink it to
        // fit an AT_MOST or EXACTLY spec.
        int width = (int) (leftBounds.width() + centerBounds.width() + rightBounds.width());
        int height = (int) endpointHeight;
        setMeasuredDimension(
                resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec)
        );
    }

    public final EndpointDrawable shapeDrawable = new EndpointDrawable();
    public final RectF rightBounds = new RectF();
    public String label;
    /**
     * Replaces normalDrawable as the background while it is non-null; this class only assigns it
     * in onDown and never clears it.
     */
    public Drawable activeDrawable;

    public final EndPointRepeater repeater = new EndPointRepeater();

    // 按住时每隔一段时间重复移动端点，直到 finished 被置为 true
    public final class EndPointRepeater implements Runnable {

        public boolean moveLeft = true;
        public boolean finished = false;

        @Override
        public void run() {
            playSoundEffect(SoundEffectConstants.CLICK);
            moveEndPoint(CutterEndpointView.this, moveLeft);
            CutterEndpoint endPoint = getEndPoint();
            if (endPoint != null) {
                endPoint.invalidateSegment();
            }
            // Reposting goes through startRepeat, so each later step also waits 150 ms, and a
            // repeat that was already queued is removed first.
            if (!finished) {
                startRepeat(CutterEndpointView.this, moveLeft);
            }
        }
    }

    public CutterEndpoint endPoint;

    public final CutterEndpoint getEndPoint() {
        return endPoint;
    }

    /**
     * A null endpoint leaves the old label in place and does not redraw.
     */
    public final void setEndPoint(CutterEndpoint endPoint) {
        this.endPoint = endPoint;
        if (endPoint != null) {
            label = endPoint.formatTime();
            invalidate();
        }
    }

    public final class EndpointDrawable extends ShapeDrawable {
        public EndpointDrawable() {
            Paint paint = getPaint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(Color.WHITE);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // The shared static drawables get this view's bounds on every draw, because several
            // views may use them.
            Drawable background = activeDrawable;
            if (background == null) {
                background = normalDrawable;
            }
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);

            // 左侧箭头水平翻转后绘制
            canvas.save();
            // Mirroring about the left area's center makes the right-pointing arrow bitmap point
            // left while it stays in the same place.
            canvas.scale(-1f, 1f, leftBounds.centerX(), leftBounds.centerY());
            drawArrow(leftBounds, canvas);
            canvas.restore();

            Paint paint = getPaint();
            if (label != null) {
                paint.setTextSize(AdUtils.sp(12f));
                float labelWidth = paint.measureText(label);
                Paint.FontMetrics metrics = paint.getFontMetrics();
                // The text is centered horizontally, and the baseline is set so the span from
                // ascent to descent is centered vertically. For example, with a height of 32, top
                // -11 and bottom 3, the baseline is (32 + 11 - 3) / 2 = 20.
                canvas.drawText(label, (getWidth() - labelWidth) / 2f, (getHeight() - metrics.top - metrics.bottom) / 2f, paint);
            }
            drawArrow(rightBounds, canvas);
        }

        @Override
        public boolean isAutoMirrored() {
            return true;
        }
    }

    private void drawArrow(@NonNull RectF bounds, @NonNull Canvas canvas) {
        // Emptying the rectangle and moving it to the center gives a zero-size rectangle there.
        // The negative inset then grows it to the bitmap's size, centered in the given bounds. The
        // rectangle is a static scratch object, so each call overwrites it.
        arrowBounds.setEmpty();
        arrowBounds.offsetTo(bounds.centerX(), bounds.centerY());
        arrowBounds.inset(
                -arrowBitmap.getWidth() / 2f,
                -arrowBitmap.getHeight() / 2f
        );
        canvas.drawBitmap(arrowBitmap, null, arrowBounds, null);
    }

    public final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // moveLeft true steps by -100 in moveEndPoint, so the left area moves back and the
            // right area moves ahead. A touch outside all three areas keeps the previous
            // highlight.
            if (leftBounds.contains(e.getX(), e.getY())) {
                activeDrawable = leftEdgeDrawable;
                startRepeat(CutterEndpointView.this, true);
            } else if (rightBounds.contains(e.getX(), e.getY())) {
                activeDrawable = rightEdgeDrawable;
                startRepeat(CutterEndpointView.this, false);
            } else if (centerBounds.contains(e.getX(), e.getY())) {
                activeDrawable = centerDrawable;
            }

            shapeDrawable.invalidateSelf();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            playSoundEffect(SoundEffectConstants.CLICK);
            if (centerBounds.contains(e.getX(), e.getY())) {
                CutterEndpoint endPoint = CutterEndpointView.this.endPoint;
                if(endPoint != null){
                    // A center tap moves the endpoint to the segment's current position only while
                    // the segment view is showing progress; otherwise it only logs the tap and
                    // redraws.
                    if (endPoint.segment.view.getShouldShowProgress()) {
                        endPoint.setPosition(endPoint.segment.getPosition());
                        endPoint.segment.view.invalidate();
                    }
                }
                ClickLogger.logClick(this, "Endpoint Center");
            } else {
                // Any tap outside the left area counts as a forward step, including taps outside
                // all three areas.
                boolean moveLeft = leftBounds.contains(e.getX(), e.getY());
                moveEndPoint(CutterEndpointView.this, moveLeft);
                ClickLogger.logClick(this, "Endpoint Edge");
            }
            CutterEndpoint current = getEndPoint();
            if (current != null) {
                current.invalidateSegment();
            }

            return true;
        }
    };

    public static final void moveEndPoint(CutterEndpointView view, boolean moveLeft){
        long step;
        if (moveLeft) {
            step = -100L;
        } else {
            step = 100L;
        }

        CutterEndpoint endPoint = view.endPoint;
        if (endPoint != null) {
            // The segment turns the ±100 step into the delta that drag takes. A left press passes
            // -100, so the endpoint moves back.
            float valueDelta = endPoint.segment.valueDelta(step);
            AdUtils.log("CutterEndPointView", "valueDelta=" + valueDelta);
            endPoint.drag(valueDelta);
        }
    }

    public static final void startRepeat(CutterEndpointView view, boolean moveLeft){
        // Removing the runnable first keeps at most one repeat queued per view. Clearing finished
        // means a new press starts repeating again even if an earlier press had stopped it.
        view.removeCallbacks(view.repeater);
        view.repeater.moveLeft = moveLeft;
        view.repeater.finished = false;
        view.postDelayed(view.repeater, 150);
    }

    /**
     * The alpha argument of 200 keeps the highlight partly transparent over the gray.
     */
    public static final int highlightColor = AdUtils.withAlpha(AdUtils.getColor(R.color.colorPrimary), 200);

    public static final float endpointWidth = AdUtils.dp(36f);
    public static final float centerWidth = AdUtils.dp(56f);
    public static final float endpointHeight = AdUtils.dp(32f);
    public static final float cornerRadius = AdUtils.dp(16f);

    public static final GradientDrawable normalDrawable;
    public static final GradientDrawable leftEdgeDrawable;
    public static final GradientDrawable centerDrawable;
    public static final GradientDrawable rightEdgeDrawable;

    static {
        normalDrawable = new GradientDrawable();
        normalDrawable.setCornerRadius(cornerRadius);
        normalDrawable.setColor(0xff666666);

        // RIGHT_LEFT runs the colors from the right edge to the left, so the highlight sits at the
        // left end. rightEdgeDrawable lists the same colors in reverse, so its highlight sits at
        // the right end.
        leftEdgeDrawable = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT,
                new int[]{
                        0xff666666,
                        highlightColor
                }
        );
        leftEdgeDrawable.setCornerRadius(cornerRadius);

        // The highlight is at the middle stop, so gray fades into the highlight under the label
        // and back to gray.
        centerDrawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{
                        0xff666666,
                        highlightColor,
                        0xff666666
                }
        );
        centerDrawable.setCornerRadius(cornerRadius);

        rightEdgeDrawable = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT,
                new int[]{
                        highlightColor,
                        0xff666666
                }
        );
        rightEdgeDrawable.setCornerRadius(cornerRadius);
    }

    public static final Bitmap arrowBitmap = AdUtils.loadBitmap(R.drawable.icon_arrow_right);
    /**
     * Shared by all instances and rewritten on each drawArrow call, so it only holds a meaningful
     * value during that call.
     */
    public static final RectF arrowBounds = new RectF();
}
