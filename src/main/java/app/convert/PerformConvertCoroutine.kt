/*
 * Runs one audio cut, merge or mix operation to the end on the calling coroutine, then reports the
 * outcome. The service's progress receiver is registered only while the operation executes. A zero
 * result with no cancellation logs a success event and may post a notification that opens the
 * result. Any other outcome logs a cancel or failure event tagged with the input extensions, and
 * deletes the output file. In every case the statistics callback is cleared, and
 * ConvertFinishCoroutine then runs on the main dispatcher to clear the operation, broadcast the
 * finish and stop the service.
 */
package app.convert

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.core.base.AppContext
import app.myaudio.AudioFiles
import app.track.Analytics
import app.util.log
import com.arthenica.mobileffmpeg.Config
import com.selletra.audioeditor.convert.ConvertProcessActivity
import com.selletra.audioeditor.convert.ConvertService
import com.selletra.audioeditor.cutter.CutterResultActivity
import com.selletra.audioeditor.main.MainActivity
import com.selletra.ringtone.mp3.editor.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PerformConvertCoroutine(
    private val operation: ConvertEntity,
    private val service: ConvertService
) {
    suspend operator fun invoke() {
        // Any entity that is neither a CutEntity nor a MergeEntity is named "Mix"; the name only
        // goes into analytics event names.
        val operationName = if (operation is CutEntity) "Cut" else if (operation is MergeEntity) "Merge" else "Mix"
        // Registering before execute and unregistering right after it means progress reaches the
        // service only while the operation runs, whatever its result.
        ProgressReceiver.registerReceiver(service.progressReceiver)
        val tmpFile = operation.outputFile
        val result: Int = operation.execute()

        log("ConvertService", "Convert operation result=$result")
        ProgressReceiver.unregisterReceiver(service.progressReceiver)
        // A zero result counts as success only if the service was not cancelled in the meantime; a
        // cancelled run falls to the else branch even with a zero result.
        if (!service.isCancel && result == 0) {
            log(
                "ConvertService",
                "convertSuccess finalFile=${AudioFiles.getFinalFile(tmpFile)}"
            )
            // While the progress screen is open, no notification is posted.
            if (!ConvertProcessActivity.isOpened) {
                var notification: Notification? = null
                // The notification is built from service.currentOperation, not from operation; if
                // currentOperation is null, nothing is built and nothing is posted.
                service.currentOperation?.run {
                    CutterResultActivity.pendingFileJob = null
                    // This reads the counter without incrementing it, and the notify call below
                    // increments it. For example, with the counter at 5, the request code is 5 and
                    // the notification id is 6.
                    val requestCode = NotificationHelper.nextNotificationId.get()
                    val intent = Intent(AppContext.get(), CutterResultActivity::class.java)
                    val homeIntent = Intent(AppContext.get(), MainActivity::class.java)
                    val file = AudioFiles.resolveFinalFile(outputFile)
                    intent.putExtra("key_file", file)
                    intent.putExtra("key_source", 2)
                    // getActivities opens MainActivity with the result screen on top of it, so
                    // back from the result lands on the home screen; FLAG_UPDATE_CURRENT replaces
                    // the extras of a matching pending intent.
                    val pendingIntent = PendingIntent.getActivities(
                        AppContext.get(), requestCode, arrayOf(homeIntent, intent),
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    NotificationCompat.Builder(AppContext.get(), "com.selletra.ringtone.mp3.editor.CONVERT_FINISHED")
                        .setContentTitle(NotificationHelper.CONVERT_COMPLETED_TEXT)
                        .setContentText(file.name)
                        .setSmallIcon(R.drawable.app_logo_notification)
                        .setOnlyAlertOnce(true)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setWhen(System.currentTimeMillis())
                        .setFullScreenIntent(pendingIntent, true)
                        .build().run {
                            notification = this
                        }
                }
                // 结束后弹出通知栏提示
                notification?.run {
                    NotificationHelper.INSTANCE.notificationManager?.notify(
                        NotificationHelper.nextNotificationId.incrementAndGet(),
                        this
                    )
                }
            }
            Analytics.logEvent("FF_${operationName}_Success")
        } else {
            // Each extension is the text after the last dot of a path or URI, and a string with no
            // dot is kept whole. For example, a failed merge of "a.mp3" and "b.wav" logs
            // "FF_Merge_Failure_mp3-wav".
            val fileSuffixs =
                operation.filePaths.map { pathOrUri -> pathOrUri.substringAfterLast(".") }
            Analytics.logEvent("FF_${operationName}_${if (service.isCancel) "Cancel" else "Failure"}_${fileSuffixs.joinToString("-")}")

            service.currentOperation?.run {
                var delete = false
                // A failed delete is only logged; an exception from it is swallowed in release
                // builds and rethrown in debug builds.
                try {
                    delete = outputFile.delete()
                } catch (e: Exception) {
                    if (AppContext.isDebug()) throw e
                }
                log("OperationService", "clearTmpFile:${outputPath} result=$delete")
            }
        }
        Config.enableStatisticsCallback(null)
        // 切回主线程完成回调
        withContext(Dispatchers.Main) {
            ConvertFinishCoroutine(service).invoke()
        }
    }

    // 转换结束发送广播
    class ConvertFinishCoroutine(private val service: ConvertService) {
        fun invoke() {
            // The current operation is cleared while holding the service's monitor.
            synchronized(service) {
                service.currentOperation = null
            }
            // True marks a manual stop and false an unexpected end; listeners get it in the
            // "key_progress_is_cancel" extra.
            val isCancel = service.isCancel
            log("ProgressReceiver", "finishProgress isCancel=${isCancel}")
            LocalBroadcastManager.getInstance(AppContext.get())
                .sendBroadcast(Intent("com.selletra.ringtone.mp3.editor.ACTION_PROGRESS_FINISHED").apply {
                    // true 表示手动停止,false 表示意外结束
                    putExtra("key_progress_is_cancel", isCancel)
                })
            // The service is stopped only after the finish broadcast has been sent.
            service.stopSelfSafely()
        }
    }
}
