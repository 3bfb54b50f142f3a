/*
 * Draws progress as a clip level on a two-layer background and turns touches into shares of the
 * width. The owner sets listener to receive taps and drags, and calls setCurrentPercent to move
 * the fill.
 */
package com.selletra.audioeditor.mix

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import app.mix.ClipLevelUpdater
import app.mix.ProgressTouchListener

/**
 * The mix preview's progress bar: a fill over a grey track, moved by [setCurrentPercent]; a tap or
 * a drag hands the touched share (0..1) to [listener].
 */
class MixPlayProgress(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    @JvmField
    var listener: ((Float) -> Unit)? = null

    /**
     * ClipDrawable levels run from 0 to 10000, and 10000 shows the full width.
     */
    private val fill = ClipDrawable(ColorDrawable(Color.parseColor("#1E88E5")), Gravity.START, ClipDrawable.HORIZONTAL)
    private var animator: ValueAnimator? = null

    init {
        background = LayerDrawable(arrayOf<Drawable>(ColorDrawable(Color.parseColor("#E0E0E0")), fill))
        val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent) = true

            override fun onSingleTapUp(e: MotionEvent) = seek(e)

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float) = seek(e2)
        })
        setOnTouchListener(ProgressTouchListener(this, detector))
    }

    private fun seek(e: MotionEvent): Boolean {
        // The touch's x over the width, clamped: on a 400 px bar x 100 gives 0.25, and a drag past
        // either end gives 0 or 1.
        listener?.invoke((e.x / width).coerceIn(0f, 1f))
        return true
    }

    /** Moves the fill to [percent] (0..1) of the width. */
    fun setCurrentPercent(percent: Float) {
        animator?.cancel()
        // The target level is percent times 10000, so 0.5 animates to 5000 from the current level.
        // Cancelling first keeps an older animation from overwriting it.
        animator = ValueAnimator.ofInt(fill.level, (percent * 10000).toInt()).apply {
            duration = 100
            addUpdateListener(ClipLevelUpdater(fill))
            start()
        }
    }
}
