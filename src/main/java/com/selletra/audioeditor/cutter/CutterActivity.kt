/*
 * Shows a trim screen for one AudioEntity taken from the launching intent, and closes at once when
 * there is none, which includes every share intent with an audio type. Once the layout is set, a
 * coroutine waits for the decoded sound file from PlaybackService, reveals the hidden layout
 * children and binds a PlaybackController to the CutterView. It also paints the shared background
 * bitmap with a grey band, the waveform or a placeholder, grid lines and six time labels. Leaving
 * goes through finish, which asks for confirmation while any segment is changed, and
 * finishAfterPost clears PlaybackHolder on a later main-loop turn.
 */
package com.selletra.audioeditor.cutter

import android.content.Intent
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.Parcelable
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.selletra.audioeditor.widget.BackToolbar
import com.selletra.ringtone.mp3.editor.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.ad.AdClickListener
import app.audio.editor.ad.PlaybackHolder
import app.ad.AdRules
import app.ad.AdClicks
import com.selletra.audioeditor.base.BaseActivity
import com.selletra.audioeditor.audiopicker.AudioEntity
import app.cutter.result.PlaybackController
import app.audio.editor.cutter.PlaybackService
import lib.audio.editor.trim.ShowHintIdleHandler
import app.ads.config.AdConfigLoader
import app.billing.PremiumStatus
import app.ui.RippleUtils
import app.ui.HandlerUtils
import app.ui.InvokeRunnable
import app.util.AdUtils
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * 装铃音的修剪界面
 */
class CutterActivity : BaseActivity() {
    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        val item = when (intent.action) {
            Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE -> {
                // A share with an audio MIME type only has its stream path logged: ACTION_SEND
                // reads the single EXTRA_STREAM, and ACTION_SEND_MULTIPLE reads the first entry of
                // the list.
                if (intent.type?.startsWith("audio/") == true) {
                    AdUtils.log(
                        "CutterActivity", "path:${
                            if (intent.action == Intent.ACTION_SEND) {
                                intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
                            } else {
                                intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
                                    ?.firstOrNull()
                            }?.path
                        }"
                    )
                    // Shared audio yields no item, so such launches always end in the finish
                    // branch below.
                    null
                } else intent.getParcelableExtra<AudioEntity>("audio_entity")
            }
            else -> intent.getParcelableExtra<AudioEntity>("audio_entity")
        }
        // finish runs here before setContentView, so the cutter view is not in the layout yet and
        // finish takes its close-at-once path.
        if (item == null) {
            finish()
            AdUtils.reportError()
            return
        }


        setContentView(R.layout.activity_cutter)
        findViewById<BackToolbar>(R.id.toolbar).setTitle(item.name)

        // Everything that needs the decoded audio runs in the coroutine, after the layout exists.
        launchCoroutine(item)
    }

    /**
     * Suspends until the decode deferred in PlaybackService completes; with no deferred the view
     * receives null, which later selects the placeholder drawing and the hint.
     */
    private suspend fun loadSoundFile(activity: CutterActivity) {

        // 等待音频文件解码完成
        val soundFile = PlaybackService.soundFileDeferred?.await()
        activity.findViewById<CutterView>(R.id.cutter).setSoundFile(soundFile)

    }

    /**
     * Closes directly when there is no cutter view or no segment is changed, including an empty
     * segment list, because all is true then. Otherwise only the dialog's OK button closes the
     * screen.
     */
    override fun finish() {
        val cutter = findViewById<CutterView>(R.id.cutter)
        if (cutter == null || (cutter.segments.all { !it.changed })) {
            finishAfterPost()
        } else {
            AlertDialog.Builder(this)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.modify_hint)
                .setPositiveButton(android.R.string.ok) { _, _ -> finishAfterPost() }
                .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }

    /**
     * The clear is posted before super.finish, so it runs after this call has returned, on a later
     * pass of the main loop.
     */
    internal fun finishAfterPost() {
        HandlerUtils.getMainHandler().post(InvokeRunnable(PostTaskBlock, this))
        super.finish()
    }

    /**
     * Stateless task object; it ignores the activity it receives and only clears PlaybackHolder.
     */
    private object PostTaskBlock : (CutterActivity) -> Unit {
        override fun invoke(ctx: CutterActivity) {
            PlaybackHolder.clear()
        }
    }

    private fun launchCoroutine(item: AudioEntity) {
        // Use a coroutine to load the sound file
        AdUtils.launch(this) {
            // Must complete before cutter.soundFile is read below.
            loadSoundFile(this@CutterActivity)
            val cutter = findViewById<CutterView>(R.id.cutter)
            findViewById<ConstraintLayout>(R.id.constraint_view).apply {
                val childCount = childCount
                // The delayed transition starts before the visibility changes so they animate.
                // Every child except the progress bar becomes visible, then the bar is set to
                // GONE.
                TransitionManager.beginDelayedTransition(this, AutoTransition())
                for (i in 0..<childCount) {
                    val child = getChildAt(i)
                    if (child != this@CutterActivity.findViewById<ProgressBar>(R.id.loading)) {
                        child.visibility = View.VISIBLE
                    }
                }
                this@CutterActivity.findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
            }

            val boundCutter = cutter.apply {
                val activity = this@CutterActivity
                visibility = View.VISIBLE
                fileInfo = item
                // A controller without a player counts as a failure: finish runs, and the dialog
                // may appear if segments are changed, then the error is reported.
                val controller = PlaybackController(this, item)
                    .takeIf { it.player != null }
                if (controller == null) {
                    activity.finish()
                    AdUtils.reportError()
                } else {
                    playerHolder = controller
                    val waveform = soundFile
                    val duration = controller.player?.duration?.toLong() ?: 0L

                    // 绘制波形背景
                    PlaybackService.canvas.drawColor(0, PorterDuff.Mode.CLEAR)
                    val paint = PlaybackService.paint
                    paint.color = 0xff444444.toInt()
                    // The grey band leaves twice edgePadding free at the top and the bottom.
                    val inset = CutterView.edgePadding * 2
                    val bgWidth = PlaybackService.width
                    val bgHeight = PlaybackService.height
                    PlaybackService.canvas.drawRect(0f, inset, bgWidth.toFloat(), bgHeight - inset, paint)
                    try {
                        if (waveform != null) {
                            PlaybackService.drawWaveform(PlaybackService.canvas, waveform)
                        } else {
                            // 无音频数据时居中绘制占位图
                            val placeholderCanvas = PlaybackService.placeholderCanvas
                            val rect = Rect()
                            // An empty Rect is moved to the centre, then negative insets grow it
                            // outward. For example, with bgHeight 500, halfHeight is 110, so the
                            // rect is 220 tall; a 100x50 drawable grows 100*110/50 = 220 each
                            // side, giving a width of 440 that keeps the aspect ratio.
                            rect.offsetTo(bgWidth shr 1, bgHeight shr 1)
                            val placeholder = AdUtils.getDrawable(R.drawable.bg_main_bottom)
                            val halfHeight = (bgHeight * 0.22f).toInt()
                            rect.inset(
                                -(placeholder.intrinsicWidth * halfHeight / placeholder.intrinsicHeight),
                                -halfHeight
                            )
                            placeholder.bounds = rect
                            placeholder.draw(placeholderCanvas)
                        }
                    } catch (e: Exception) {
                        // A drawing failure is only reported; grid lines, labels and event binding
                        // still follow.
                        AdUtils.reportError(e)
                    }

                    // 刻度线
                    paint.color = 0xffffffff.toInt()
                    paint.alpha = 160
                    paint.strokeWidth = PlaybackService.lineWidth
                    PlaybackService.canvas.drawLines(PlaybackService.gridLines, paint)

                    // 时间标签
                    val labelCanvas = PlaybackService.canvas
                    // Labels sit at 0, step and so on up to 5*step, with step from integer
                    // division, and the values are read as milliseconds. For duration 12345, step
                    // is 2469, so the second label is 00:02.4 (2469 % 1000 / 100 = 4). The UTC
                    // zone keeps the local offset out of the minutes.
                    if (duration != 0L) {
                        val step = duration / 5
                        paint.style = Paint.Style.FILL
                        paint.textSize = PlaybackService.textSize
                        val labels = Array(6) { i ->
                            val formatter = SimpleDateFormat("mm:ss", Locale.getDefault())
                            formatter.timeZone = TimeZone.getTimeZone("UTC")
                            formatter.format(i * step) + "." + i * step % 1000 / 100
                        }
                        labels.forEachIndexed { i, label ->
                            val point = PlaybackService.labelPoints[i]!!
                            // The text is centred horizontally on the point, with its baseline one
                            // text size below point.y.
                            labelCanvas.drawText(
                                label,
                                point.x - paint.measureText(label) / 2,
                                paint.textSize + point.y,
                                paint
                            )
                        }
                    }
                    val backgroundDrawable = BitmapDrawable(resources, PlaybackService.bitmap)
                    // Auto-mirroring flips the bitmap in right-to-left layouts.
                    backgroundDrawable.isAutoMirrored = true
                    background = backgroundDrawable

                    // 绑定事件
                    loopCheckBox = activity.findViewById(R.id.operation)
                    loopCheckBox?.setOnCheckedChangeListener(this)
                    activity.findViewById<TextView>(R.id.save).setOnClickListener(this)

                    activity.lifecycle.addObserver(this)
                }
            }
            // The hint is queued when the item is invalid or there is no waveform.
            val showHint = item.isInvalid() || boundCutter.soundFile == null
            if (showHint) {
                // The idle handler lets the hint run only after the main queue has drained.
                Looper.myQueue().addIdleHandler(ShowHintIdleHandler())
            }

            findViewById<TextView>(R.id.save).run {
                val shape = GradientDrawable()
                shape.cornerRadius = AdUtils.dp(20f)
                background = RippleUtils.createRippleDrawable(0xff666666.toInt(), 0, 0, shape, 6)
            }
        }
        val container = findViewById<FrameLayout>(R.id.ad_container)
        val showAd = if (PremiumStatus.isPro()) {
            false
        } else {
            val config = AdRules.config
            val clicks = AdClicks.count()
            // 超限不显示广告
            val threshold = config?.optInt("clicks", 20) ?: 20
            val isClickAction = config?.optInt("action", 0) == 2
            !(clicks >= threshold && isClickAction) && AdClicks.count() < AdClicks.maxCount
        }
        if (!showAd) {
            container.visibility = View.GONE
            return
        }
        // The remote config value under "ad_cut_top" selects what is shown in the container.
        AdConfigLoader
            .showFromConfig(
                FirebaseRemoteConfig.getInstance().getString("ad_cut_top"),
                container,
                PlaybackHolder.adStyle,
                callback = AdClickListener()
            )
    }
}
