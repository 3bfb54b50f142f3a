/*
 * Copies each animation frame's value into the ClipDrawable's level, so the animator must produce
 * Int values.
 */
package app.mix

import android.animation.ValueAnimator
import android.graphics.drawable.ClipDrawable

class ClipLevelUpdater(private val clipDrawable: ClipDrawable) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val level = animator.animatedValue as Int
        clipDrawable.level = level
    }
}
