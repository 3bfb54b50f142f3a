package app.cutter.result

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.selletra.audioeditor.convert.ConvertService
import app.cutter.result.CutRange
import com.selletra.audioeditor.cutter.CutterActivity
import com.selletra.audioeditor.cutter.CutterResultActivity
import com.selletra.audioeditor.cutter.CutterView
import app.convert.CutEntity
import app.picker.action.AudioItem
import app.myaudio.AudioFiles
import common.core.context.AppContext
import app.ui.PermissionHelper
import common.util.logD
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

internal class CutAudioTask(
    private val sourcePath: String,
    private val selection: AudioItem,
    private val range: CutRange,
    private val view: CutterView,
    private val activity: CutterActivity
) {
    suspend fun run() {
        val newFile = AudioFiles.createAudioFile(sourcePath, "aac") ?: return
        // Start in milliseconds becomes seconds, e.g. 12345 gives 12 + 0.345 = 12.345, formatted
        // "12.3". ENGLISH locale keeps the decimal point from becoming a comma.
        val cutEntityParams = CutEntity(
            source = selection.path!!,
            target = newFile.absolutePath,
            duration = range.end - range.start,
            // start position in seconds with one decimal
            start = String.format(Locale.ENGLISH, "%.1f", range.start / 1000 + range.start % 1000 / 1000f)
        )

        logD("ConvertEntity", "CutEntity=$cutEntityParams")
        // When the selection is valid or there are no decoded frames, ConvertService does the cut
        // after the notification permission request. Otherwise the frames are copied here.
        if (selection.isValid() || view.soundFile == null) {
            withContext(Dispatchers.Main) {
                PermissionHelper.requestPostNotifications(activity) {
                    ConvertService.startConvert(cutEntityParams)
                    activity.finishAfterPost()
                }
            }
        } else {
            val soundFile = view.soundFile!!
            val startFrame = soundFile.millisToFrame(range.start)
            // Frame count is end minus start, so the frame at range.end is excluded.
            val numFrames = soundFile.millisToFrame(range.end) - startFrame
            val context = view.context
            // write the selected frames to the output file in the background
            CutterResultActivity.cutJob = CoroutineScope(Dispatchers.IO).launch {
                soundFile.WriteFrameTo(startFrame, numFrames, newFile)
            }
            val bundle = Bundle()
            bundle.putParcelable("key_cut_entity", cutEntityParams)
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
                AppContext.onError()
            }
            // The cutter screen finishes even if the result screen failed to start.
            activity.finishAfterPost()
        }
    }


}
