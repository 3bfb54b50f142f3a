/*
 * Handles the output name picked for a mix. A null name does nothing. Otherwise it creates an mp3
 * file and builds a MixEntity from the adapter's inputs and volumes. The mix action is then passed
 * to the notification-permission request.
 */
package app.mix

import app.convert.MixEntity
import app.myaudio.AudioFiles
import app.ui.requestPostNotifications
import app.util.log
import app.util.showError
import com.selletra.audioeditor.mix.MixAdapter

class MixConvertHandler(private val adapter: MixAdapter) : (String?) -> Unit {
    override operator fun invoke(output: String?) {
        output?.let {
            // Volumes are stored as percentages, so 75 becomes 0.75f; only the first two entries
            // are read.
            val volume1 = adapter.volumes[0] / 100f
            val volume2 = adapter.volumes[1] / 100f
            val longest = adapter.longestMode
            val entity = AudioFiles.createFile(it, "mp3").let { file ->
                if (file != null) {
                    val inputSong = adapter.data
                    // Target duration is the longest input when longestMode is set, else the
                    // shortest; every input path must be non-null.
                    MixEntity(inputSong.map { it.path!! }.toTypedArray(), file.absolutePath, (if (longest) inputSong.maxBy {item-> item.duration } else inputSong.minBy {item-> item.duration }).duration, volume1, volume2, longest).also {
                        log("ConvertEntity", "MixEntity=$it")
                        // MixFinishAction runs inside the permission-request callback, not
                        // directly here.
                        adapter.activity.requestPostNotifications {
                            MixFinishAction(it, adapter).invoke()
                        }
                    }
                } else null
            }
            // A null entity means the file couldn't be created.
            if (entity == null) {
                showError()
            }
        }
    }
}
