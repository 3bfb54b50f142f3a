/*
 * Shows a finished audio cut and lets the user preview it, share, rename or delete it, and set it
 * as ringtone, contact, notification or alarm sound. Work that needs the file goes through
 * onCompleteJob, which waits on the shared pendingFileJob in the companion when it has to, and
 * then stores the awaited file in audioFile. The checkbox toggles playback through RingtonePlayer
 * while a ticker posts elapsed and total time every 100 ms. With source 2 a missing file hands the
 * cut back to the conversion service and closes the screen, and finish decides between returning a
 * result and flagging the main dialog.
 */
package com.selletra.audioeditor.cutter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import android.text.TextUtils
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.FragmentActivity
import ad.loader.AdView
import app.ad.AdClickListener
import app.ad.AdClicks
import app.ad.AdRules
import app.ad.CutResultAdInterstitial
import app.ads.config.AdConfigLoader
import app.core.base.AppContext
import app.util.dp
import app.util.launch
import app.util.log
import app.util.showError
import app.ui.launchIntentSafely
import app.ui.requestPostNotifications
import app.ui.RippleUtils
import app.ui.runWithLoading
import app.billing.PremiumStatus
import app.track.Analytics
import app.track.ClickLogger
import com.selletra.audioeditor.base.BaseActivity
import app.cutter.result.ConfirmSettingsAction
import app.cutter.result.SuccessDialog
import app.editor.core.cutter.DownloadClickAction
import app.editor.core.cutter.ToolbarMenuAction
import app.convert.CutEntity
import app.editor.core.text.Formatter
import app.editor.core.util.RingtonePlayer
import app.editor.core.util.addMenu
import com.selletra.audioeditor.main.MainDialogManager
import com.selletra.ringtone.mp3.editor.R
import com.selletra.ringtone.mp3.editor.databinding.ActivityCutterResultBinding
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import java.io.File

class CutterResultActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Set by showConfirmDialog; finish returns the file as a result only when this is true and the
     * screen was opened directly.
     */
    private var dialogShown = false

    // 0: opened directly, 1: the file may still have to be fetched, 2: default
    val sourceType by lazy { intent.getIntExtra("key_source", 2) }

    /**
     * Decides in finish whether the file goes back as an activity result or the main dialog flag
     * is set instead.
     */
    val openedDirectly by lazy { sourceType == 0 }

    val binding by lazy { ActivityCutterResultBinding.inflate(layoutInflater) }

    override fun getShouldShowAd() = true

    /**
     * Read from the intent in onCreate and later replaced by whatever the file job yields, so it
     * stays null until then and every reader checks it.
     */
    @JvmField
    var audioFile: File? = null

    @SuppressLint("SetTextI18n")
    private val progressTicker = object : Runnable {
        override fun run() {
            audioFile?.absolutePath?.let {
                // Player calls may throw in some player states; in debug builds the error is
                // rethrown, otherwise this tick skips the update.
                val curPos = try {
                    RingtonePlayer.player?.currentPosition
                } catch (e: Exception) {
                    if (AppContext.isDebug()) throw e
                    null
                }?.let { Formatter.formatTime(it) }
                val durationPos = try {
                    RingtonePlayer.player?.duration
                } catch (e: Exception) {
                    if (AppContext.isDebug()) throw e
                    null
                }?.let { Formatter.formatTime(it) }
                // Both values must be present, so with no player the previous text stays.
                if (!TextUtils.isEmpty(durationPos) && !TextUtils.isEmpty(curPos)) {
                    binding.resultInfo.text = "$curPos / $durationPos"
                }
            }

            if (binding.operation.isChecked) {
                binding.resultInfo.postDelayed(this, 100L)
            }
        }
    }

    fun showConfirmDialog(onConfirmed: () -> Unit) {
        // A dialog is never shown on a screen that is going away, and the flag is set only when
        // one is actually shown.
        if (isFinishing || isDestroyed) return
        dialogShown = true
        SuccessDialog(this, onConfirmed).show()
    }

    /**
     * Runs block only once the pending file job has produced an existing file; with no job
     * pending, for example after another screen's onFinishing, the screen's own file is used.
     */
    fun onCompleteJob(block: () -> Unit): Unit? {
        // With no shared job, the current file is wrapped in an already completed deferred, so
        // await returns it immediately.
        val job = pendingFileJob ?: CompletableDeferred(audioFile)
        if (sourceType == 1) job.start()
        // The fast path runs block synchronously; otherwise the job is awaited behind a loading
        // indicator.
        if (job.isCompleted && audioFile?.exists() == true) {
            block.invoke()
        } else {
            runWithLoading(getString(R.string.loading)) {
                audioFile = job.await()
                if (audioFile?.exists() == true) {
                    block()
                    // After the first successful fetch the download button is hidden with an
                    // animated layout change of its parent.
                    binding.download.run {
                        if (visibility == View.VISIBLE) {
                            visibility = View.GONE
                            (parent as? ViewGroup)?.let { TransitionManager.beginDelayedTransition(it) }
                        }
                    }
                    Analytics.logEvent("Download_Success")
                } else {
                    // The job ended without an existing file, so the failure is logged and the
                    // screen closes.
                    Analytics.logEvent("Download_Failure")
                    showError()
                    finish()
                }
            }
        }
        return Unit
    }

    fun resetCheckBox() {
        // Unchecking fires onCheckedChanged(false), which stops and releases the player; the guard
        // avoids a redundant callback.
        if (binding.operation.isChecked) binding.operation.isChecked = false
    }

    fun clearTimeDisplay() {
        binding.resultInfo.removeCallbacks(progressTicker)
        binding.resultInfo.setText("")
    }

    override fun onFinishing() {
        // Drops the shared job so that a later instance does not await this screen's file.
        pendingFileJob?.cancel()
        pendingFileJob = null
    }

    override fun finish() {
        if (openedDirectly && dialogShown) {
            // A null file is returned as an empty path string.
            val data = Intent().apply { putExtra("FILE", audioFile?.absolutePath ?: "") }
            setResult(Activity.RESULT_OK, data)
        }
        if (!openedDirectly) {
            // Only an unset flag becomes true; an explicit false is left alone.
            if (MainDialogManager.shouldShowDialog == null) {
                MainDialogManager.shouldShowDialog = true
            }
            log("MainDialogManager", "shouldCheckShow() shouldShowDialog=${MainDialogManager.shouldShowDialog}")
        }
        super.finish()
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Playback waits until the file is available.
        onCompleteJob {
            val filePath = audioFile?.absolutePath ?: return@onCompleteJob
            if (isChecked) {
                ClickLogger.logPlay("Cutter Result")
                RingtonePlayer.play(filePath, null)
                binding.resultInfo.post(progressTicker)
            } else {
                clearTimeDisplay()
                // Errors from stop and reset are swallowed, and release runs in every case through
                // finally.
                RingtonePlayer.player?.run {
                    try {
                        stop()
                        reset()
                    } catch (e: Exception) {
                        AppContext.isDebug()
                    } finally {
                        release()
                    }
                }
                RingtonePlayer.currentPath = null
            }
        }
    }

    override fun onClick(v: View) {
        // Shared by the default ringtone, contacts, notification and alarm buttons; the clicked
        // view goes to ConfirmSettingsAction, which runs after the interstitial step calls back.
        onCompleteJob {
            val file = audioFile
            if (file == null) {
                showError()
            } else {
                val action = ConfirmSettingsAction(this, file, v)
                launch { CutResultAdInterstitial.show(this@CutterResultActivity) { action.invoke() } }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        launch launchInLifecycle@{
            // A missing or non-File extra closes the screen before any view is set up.
            audioFile = intent.getSerializableExtra("key_file") as? File ?: run {
                finish()
                return@launchInLifecycle
            }
            binding.toolbar.run {
                val menuAction = ToolbarMenuAction(this@CutterResultActivity, this)
                addMenu(R.string.share, R.drawable.ic_share_white_24dp, 0, menuAction)
                addMenu(R.string.delete, R.drawable.icon_delete, 1, menuAction)
                addMenu(R.string.rename, R.drawable.icon_rename, 2, menuAction)
            }
            binding.result.text = audioFile?.name
            // Only source 1 with a file not yet on disk gets the download button, drawn with a 20
            // dp rounded ripple background.
            if (sourceType == 1 && audioFile?.exists() == false) {
                binding.download.run {
                    visibility = View.VISIBLE
                    val colors = RippleUtils.createColorStateList(Color.DKGRAY, 0, 2)
                    background = GradientDrawable().apply {
                        setColor(colors)
                        cornerRadius = dp(20f)
                    }
                    setOnClickListener(DownloadClickAction(this@CutterResultActivity))
                }
            }

            clearTimeDisplay()
            binding.operation.setOnCheckedChangeListener(this@CutterResultActivity)
            binding.defaultRingtone.setOnClickListener(this@CutterResultActivity)
            binding.contacts.setOnClickListener(this@CutterResultActivity)
            binding.notification.setOnClickListener(this@CutterResultActivity)
            binding.alarm.setOnClickListener(this@CutterResultActivity)

            // Sources 0 and 1 stop here; only source 2 waits on the shared job.
            if (sourceType != 2) return@launchInLifecycle

            // If there is no job or it yields null, the file from the intent is kept.
            audioFile = pendingFileJob?.await() ?: audioFile
            // Opened from the completion notification, no job is pending: the file is the result.
            if (pendingFileJob == null) pendingFileJob = CompletableDeferred(audioFile)
            binding.result.text = audioFile?.name
            // The result is not on disk, so the cut entity from the intent is handed back to the
            // conversion service; without it the screen shows an error and closes.
            if (audioFile?.exists() != true) {
                val info = intent.getParcelableExtra<CutEntity>("key_cut_entity")
                if (info == null) {
                    showError()
                    finish()
                } else {
                    // the screen closes once the permission is answered and the service started
                    requestPostNotifications {
                        CutEntityAction(info)()
                        finish()
                    }
                }
                // Logged in both branches; filePaths "a" and "b" give NativeToFF_a-b, and a null
                // entity gives NativeToFF_null.
                Analytics.logEvent("NativeToFF_${info?.filePaths?.joinToString("-")}")
                return@launchInLifecycle
            }
        }
        // Runs once, when the main queue first goes idle, because returning false removes the
        // handler; each ad step rechecks canLoadAd.
        Looper.myQueue().addIdleHandler(
            MessageQueue.IdleHandler {
                val adContainer = binding.adContainer
                if (canLoadAd()) {
                    AdConfigLoader.showFromConfig(
                        jsonConfig = FirebaseRemoteConfig.getInstance().getString("ad_cut_result_top"),
                        group = adContainer,
                        frameConfig = AdView.FrameConfig(),
                        callback = AdClickListener()
                    )
                }
                if (canLoadAd()) {
                    AdConfigLoader.preloadAds(
                        config = FirebaseRemoteConfig.getInstance().getString("ad_cut_result_interstitial")
                    )
                }
                if (canLoadAd()) {
                    AdConfigLoader.preloadAds(
                        config = FirebaseRemoteConfig.getInstance().getString("ad_cut_result_delete_rename")
                    )
                }
                false
            }
        )
    }

    // Ads load only for non-premium users below the click limits of the ad config
    private fun canLoadAd(): Boolean {
        // Example: with clicks 20 and action 2 in the config, a count of 20 blocks ads; with any
        // other action, or with no config, only maxCount limits them.
        if (PremiumStatus.isPro()) return false
        val clicks = AdClicks.count()
        val config = AdRules.config
        val limitReached = clicks >= (config?.optInt("clicks", 20) ?: 20) && config?.optInt("action", 0) == 2
        return !limitReached && AdClicks.count() < AdClicks.maxCount
    }

    override fun onStop() {
        // Unchecking before stopping ends playback when the screen leaves the foreground.
        resetCheckBox()
        super.onStop()
    }

    companion object {
        /**
         * Kept in the companion, so it is shared across instances until onFinishing clears
         * it.
         */
        var pendingFileJob: Deferred<File?>? = null

        fun start(context: FragmentActivity, outFile: File, fromOpen: Boolean, block: (Int, Intent?) -> Unit) {
            // The job only yields outFile, so an await on it finishes almost at once; this path
            // never uses source type 1.
            pendingFileJob = CoroutineScope(Dispatchers.IO).async { outFile }
            val bundle = Bundle()
            // Source 0 means opened directly and 2 is the default flow; block is passed to
            // launchIntentSafely together with the intent.
            bundle.putInt("key_source", if (fromOpen) 0 else 2)
            bundle.putSerializable("key_file", outFile)
            context.launchIntentSafely(Intent(context, CutterResultActivity::class.java).putExtras(bundle), block)
        }
    }
}
