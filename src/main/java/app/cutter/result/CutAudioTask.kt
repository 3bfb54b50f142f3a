package app.cutter.result

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.selletra.audioeditor.convert.ConvertService
import com.selletra.audioeditor.cutter.CutterActivity
import com.selletra.audioeditor.cutter.CutterResultActivity
import com.selletra.audioeditor.cutter.CutterView
import app.convert.CutEntity
import com.selletra.audioeditor.audiopicker.AudioEntity
import app.myaudio.AudioFiles
import app.track.Analytics
import app.ui.requestPostNotifications
import app.util.AdUtils
import app.util.log
import app.util.showError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import java.util.Locale

internal class CutAudioTask(
    private val fileName: String,
    private val selection: AudioEntity,
    private val range: CutRange,
    private val view: CutterView,
    private val activity: CutterActivity
) {
    suspend fun run() {
        // No output file (the MediaStore insert failed): the name dialog has closed, so say so.
        val newFile = AudioFiles.createFile(fileName, "aac") ?: return withContext(Dispatchers.Main) { showError() }
        // Start in milliseconds becomes seconds, e.g. 12345 gives 12 + 0.345 = 12.345, formatted
        // "12.3". ENGLISH locale keeps the decimal point from becoming a comma.
        val cutEntity = CutEntity(
            selection.path!!,
            newFile.absolutePath,
            range.endTime - range.startTime,
            // start position in seconds with one decimal
            String.format(Locale.ENGLISH, "%.1f", range.startTime / 1000 + range.startTime % 1000 / 1000f)
        )

        log("ConvertEntity", "CutEntity=$cutEntity")
        // When the selection is invalid or there are no decoded frames, ConvertService does the cut
        // after the notification permission request. Otherwise the frames are copied here.
        if (selection.isInvalid() || view.soundFile == null) {
            withContext(Dispatchers.Main) {
                activity.requestPostNotifications {
                    ConvertService.start(cutEntity)
                    activity.finishAfterPost()
                }
            }
        } else {
            val soundFile = view.soundFile!!
            val startFrame = soundFile.millisToFrame(range.startTime)
            // Frame count is end minus start, so the frame at range.endTime is excluded.
            val numFrames = soundFile.millisToFrame(range.endTime) - startFrame
            val context = view.context
            // write the selected frames to the output file in the background; the result screen
            // awaits the final file, or null, and then cuts with ffmpeg instead
            CutterResultActivity.pendingFileJob = CoroutineScope(Dispatchers.IO).async {
                try {
                    soundFile.writeFramesTo(startFrame, numFrames, newFile)
                    AudioFiles.resolveFinalFile(newFile).also { Analytics.logEvent("NativeCut_Success") }
                } catch (e: Exception) {
                    log("CutterResultActivity", "NativeCut_Failure:${e.message}")
                    Analytics.logEvent("NativeCut_Failure")
                    // no partial file left behind: the result screen then cuts with ffmpeg
                    newFile.delete()
                    null
                }
            }
            val bundle = Bundle()
            bundle.putParcelable("key_cut_entity", cutEntity)
            bundle.putInt("key_source", 2)
            bundle.putSerializable("key_file", newFile)
            val intent = Intent(context, CutterResultActivity::class.java)
            intent.putExtras(bundle)
            try {
                if (context is Activity) {
                    context.startActivity(intent, null)
                } else {
                    // Starting an activity from a non-Activity context needs a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent, null)
                }
            } catch (e: Exception) {
                AdUtils.reportError(e)
            }
            // The cutter screen finishes even if the result screen failed to start.
            activity.finishAfterPost()
        }
    }


}
