/*
 * Runs its sequence on the UI thread and cannot be cancelled. onCreate shrinks the success icon to
 * nothing and posts ProgressAnimationRunnable on the window's decor view 800 ms later.
 * SuccessAnimationListener, held once in animationListener, reveals the message and OK when the
 * animation it is attached to ends. ConfirmClickListener reaches the private onConfirmed through
 * onConfirm.
 */
package app.cutter.result

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import com.selletra.audioeditor.cutter.CutterResultActivity
import com.selletra.ringtone.mp3.editor.R

/**
 * Tells that an operation on the result succeeded: a short spinner turns into a check mark, then
 * OK runs [onConfirmed] (after the optional ad of TryShowAdCoroutine).
 */
class SuccessDialog(@JvmField val activity: CutterResultActivity, private val onConfirmed: () -> Unit) :
    Dialog(activity) {

    /**
     * lazy, so one listener is created on first use and reused after that.
     */
    val animationListener by lazy { SuccessAnimationListener(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_success)
        setCancelable(false)
        findViewById<View>(R.id.icon_success)!!.run {
            scaleX = 0f
            scaleY = 0f
        }
        findViewById<View>(R.id.confirm)!!.setOnClickListener(ConfirmClickListener(this))
        window!!.decorView.postDelayed(ProgressAnimationRunnable(this), 800L)
    }

    fun onConfirm() = onConfirmed()
}

/** Shows the message and the OK button once the check mark has grown. */
class SuccessAnimationListener(private val dialog: SuccessDialog) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // The safe calls mean a layout without these ids reveals nothing rather than throwing.
        dialog.findViewById<View>(R.id.message)?.visibility = View.VISIBLE
        dialog.findViewById<View>(R.id.confirm)?.visibility = View.VISIBLE
    }
}
