/*
 * Shows the waveform hint toast when the message queue goes idle.
 */
package lib.audio.editor.trim

import android.os.MessageQueue
import android.widget.Toast
import app.core.base.AppContext
import com.selletra.ringtone.mp3.editor.R

/** Once the cutter has settled, tells the user this file has no waveform; runs once. */
class ShowHintIdleHandler : MessageQueue.IdleHandler {
    override fun queueIdle(): Boolean {
        Toast.makeText(AppContext.get(), R.string.waveform_hint, Toast.LENGTH_LONG).show()
        // Returning false removes this handler from the MessageQueue after its first call.
        return false
    }
}
