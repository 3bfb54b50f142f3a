package app.audio.ringtone

import java.io.File

object FileUtils {

    @JvmStatic
    fun ensureDirectory(dir: File) {
        if (!dir.isDirectory) dir.mkdirs()
    }

    /** Hands every file under [roots] to [action]. */
    @JvmStatic
    fun walkFiles(roots: Array<File>, action: (File) -> Unit) {
        roots.forEach { root -> root.walk().filter { it.isFile }.forEach(action) }
    }
}
