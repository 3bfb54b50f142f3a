/*
 * Decides from existence and extension whether the cutter can handle a path.
 */
package core.editor.app.util

import java.io.File

/**
 * The extension check ignores case, so "Song.MP3" passes, while directories fail.
 */
object AudioFileUtils {

    /** The formats the native decoder (SoundFile: MediaExtractor + MediaCodec) reads. */
    private val decodable = setOf("mp3", "m4a", "aac", "wav", "ogg", "flac", "3gp", "amr")

    /** True when [path] names an existing file that the cutter can decode and cut itself. */
    @JvmStatic
    fun isValidFile(path: String?): Boolean =
        path != null && File(path).let { it.isFile && it.extension.lowercase() in decodable }
}
