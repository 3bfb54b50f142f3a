/*
 * Minutes are not wrapped at 60: 125000 ms gives "02:05" and 3600000 ms gives "60:00".
 */
package app.editor.core.text

import java.util.Locale

object Formatter {

    /** Milliseconds as "mm:ss". */
    @JvmStatic
    fun formatTime(ms: Int): String = String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60)
}
