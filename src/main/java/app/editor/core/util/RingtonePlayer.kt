/*
 * Holds one shared MediaPlayer and the path loaded into it, so play can resume that path or
 * replace the player with a new one.
 */
package app.editor.core.util

import android.media.MediaPlayer

/**
 * The one player of the app's previews. Callers stop and release [player] themselves and then
 * clear [currentPath].
 */
object RingtonePlayer {
    var player: MediaPlayer? = null
    var currentPath: String? = null

    /** Resumes [path] if it is the current one, else plays it from the start; false on error. */
    fun play(path: String, listener: MediaPlayer.OnPreparedListener?): Boolean = try {
        val current = player
        if (path == currentPath && current != null) {
            current.start()
        } else {
            // The old player is released first, and any error from that is ignored so the new one
            // can still start.
            runCatching { current?.release() }
            player = MediaPlayer().apply {
                setDataSource(path)
                setOnPreparedListener {
                    // Playback starts by itself once preparation ends, before listener is told.
                    it.start()
                    listener?.onPrepared(it)
                }
                prepareAsync()
            }
            currentPath = path
        }
        true
    } catch (e: Exception) {
        // Any exception, for example from setDataSource, gives false.
        false
    }
}
