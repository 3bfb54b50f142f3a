/*
 * Accepts one ConvertEntity per start command and refuses others while one runs. It goes
 * foreground with a progress notification, forwards ffmpeg statistics as local progress
 * broadcasts, and runs PerformConvertCoroutine on an IO thread. The static instance lets
 * ConvertProcessActivity check whether a job runs, and lets stopConvert flag the job and cancel
 * it.
 */
package com.selletra.audioeditor.convert

import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.convert.ConvertEntity
import app.convert.NotificationHelper
import app.convert.PerformConvertCoroutine
import app.convert.ProgressListener
import app.convert.ProgressReceiver
import app.core.base.AppContext
import app.util.AdUtils
import app.util.log
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.selletra.ringtone.mp3.editor.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs one conversion (cut, merge or mix through ffmpeg) at a time as a foreground service: its
 * progress goes to the notification and, as local broadcasts, to ConvertProcessActivity.
 */
class ConvertService : Service(), ProgressListener {
    val progressReceiver = ProgressReceiver(this)

    @Volatile
    var isCancel = false

    var currentOperation: ConvertEntity? = null

    fun isConverting() = currentOperation != null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Both channels exist before any notification uses them. The progress channel has low
        // importance, so its frequent updates make no sound.
        NotificationHelper.INSTANCE.createChannel(CHANNEL_FINISHED, NotificationHelper.CONVERT_COMPLETED_TEXT, NotificationManager.IMPORTANCE_HIGH)
        NotificationHelper.INSTANCE.createChannel(CHANNEL_PROGRESS, NotificationHelper.CONVERTING_TEXT, NotificationManager.IMPORTANCE_LOW)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val op = intent?.getParcelableExtra<ConvertEntity>(KEY_OPERATION)
        // The check and the claim happen under one lock, so two start commands cannot both take
        // the slot.
        val started = synchronized(this) {
            (op != null && op.isValid && currentOperation == null).also { if (it) currentOperation = op }
        }
        if (op == null || !started) {
            log("ConvertService", "not started: $op, running $currentOperation")
            // A refused command stops the service only if nothing is running, so a running job is
            // not cut off.
            if (!isConverting()) stopSelfSafely()
            return START_NOT_STICKY
        }
        isCancel = false
        // The three-argument startForeground with a service type exists from Android Q on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, progressNotification(0), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            startForeground(NOTIFICATION_ID, progressNotification(0))
        }
        // Progress is elapsed time over total duration in percent, e.g. a time of 30000 against a
        // duration of 120000 gives 25. A duration of 0 is treated as 1, and the result is clamped
        // to 0..100.
        Config.enableStatisticsCallback { statistics ->
            val progress = (statistics.time * 100L / op.duration.coerceAtLeast(1L)).coerceIn(0L, 100L)
            LocalBroadcastManager.getInstance(this)
                .sendBroadcast(Intent(ACTION_PROGRESS_UPDATE).putExtra("key_progress_update", progress))
        }
        CoroutineScope(Dispatchers.IO).launch { PerformConvertCoroutine(op, this@ConvertService)() }
        return START_NOT_STICKY
    }

    override fun onProgressUpdate(progress: Long) {
        // Uses the same id as the foreground notification, so it replaces it; setOnlyAlertOnce
        // keeps the updates silent.
        NotificationHelper.INSTANCE.notificationManager?.notify(NOTIFICATION_ID, progressNotification(progress.toInt()))
    }

    override fun onProgressFinished(isCancel: Boolean) {}

    fun stopSelfSafely() {
        try {
            stopForeground(true)
            stopSelf()
        } catch (e: Exception) {
            AdUtils.reportError(e)
        }
    }

    override fun onDestroy() {
        // Cleared only if it still points here, so a newer instance is not lost.
        if (instance === this) instance = null
        super.onDestroy()
    }

    private fun progressNotification(progress: Int) = NotificationCompat.Builder(this, CHANNEL_PROGRESS)
        .setContentTitle(NotificationHelper.CONVERTING_TEXT)
        .setContentText("$progress%")
        .setSmallIcon(R.drawable.app_logo_notification)
        .setProgress(100, progress, false)
        .setOnlyAlertOnce(true)
        .setOngoing(true)
        .build()

    companion object {
        const val KEY_OPERATION = "key_convert_operation"
        const val ACTION_PROGRESS_UPDATE = "com.selletra.ringtone.mp3.editor.ACTION_PROGRESS_UPDATE"
        private const val CHANNEL_FINISHED = "com.selletra.ringtone.mp3.editor.CONVERT_FINISHED"
        private const val CHANNEL_PROGRESS = "com.selletra.ringtone.mp3.editor.CONVERTING"
        private const val NOTIFICATION_ID = 111

        @Volatile
        var instance: ConvertService? = null

        /** Starts [op] in the service and opens the progress screen. */
        fun start(op: ConvertEntity) {
            val app = AppContext.get()
            ContextCompat.startForegroundService(app, Intent(app, ConvertService::class.java).putExtra(KEY_OPERATION, op))
            // NEW_TASK is needed because the start comes from the application context, not from an
            // activity.
            app.startActivity(
                Intent(app, ConvertProcessActivity::class.java).putExtra(KEY_OPERATION, op)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }

        /** Cancels the running conversion; its output is then deleted. */
        fun stopConvert() {
            // The flag is set first, so it is already true when the cancelled ffmpeg run returns.
            instance?.isCancel = true
            FFmpeg.cancel()
        }
    }
}
