/*
 * Keeps a password-protected category zip in step with values from Firebase Remote Config, and
 * reads categories from it. loadCategory compares the local zip's MD5 with the configured one,
 * downloads the zip again on a mismatch, and then builds the category list on the IO dispatcher.
 * Config values are parsed once, lazily, from a single JSON string. The zip can also be seeded
 * from assets or extracted with the password into configDir. FileInfo maps one online track to a
 * file under the public music directory.
 */
package app.category

import android.net.Uri
import android.os.Environment
import app.audio.ringtone.FileUtils
import app.config.RemoteConfigDefaults
import app.core.base.AppContext
import app.util.AdUtils.reportError
import app.util.log
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.kotlin.enqueue
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import net.lingala.zip4j.ZipFile
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.security.MessageDigest

object CategoryLoader {

    /**
     * Parsed once per process, so later remote-config updates are not seen; invalid JSON throws on
     * access.
     */
    private val configJson by lazy {
        // touch the object so it is initialised before the value is read
        RemoteConfigDefaults.INSTANCE
        JSONObject(FirebaseRemoteConfig.getInstance().getString("fun_online_category"))
    }

    private val remoteUrl by lazy {
        configJson.optString("url", "")
    }

    private val password by lazy {
        configJson.optString("pwd", "")
    }

    private val remoteMd5 by lazy {
        // If the key is missing this gives "", which never equals a 32-character digest, so
        // isZipValid returns false and a download is always attempted.
        configJson.optString("md5", "")
    }

    val configDir by lazy {
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files dir is used instead.
        val configDir = AppContext.get().getExternalFilesDir(null) ?: AppContext.get().filesDir
        File(configDir, ".config")
    }

    val musicDownloadDir by lazy {
        @Suppress("DEPRECATION")
        val downloadMusicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC + "/Mp3Cutter/Download")
        FileUtils.ensureDirectory(downloadMusicDir)
        downloadMusicDir
    }

    private val zipDir by lazy {
        val configDir = AppContext.get().getExternalFilesDir(null) ?: AppContext.get().filesDir
        File(configDir, ".zip")
    }

    val zipFile by lazy {
        File(zipDir, "category.zip")
    }

    /**
     * Returns the number of bytes copied, or null if anything fails; an older zip is removed first
     * so no stale bytes remain.
     */
    fun loadZipFromAssets() =
        try {
            if (zipFile.exists()) {
                zipFile.delete()
            }
            zipDir.mkdirs()
            FileOutputStream(zipFile).use { out ->
                AppContext.get().resources.assets.open("online/category.zip").use { `in` ->
                    val buf = ByteArray(8 * 1024)
                    var totalSize = 0L
                    var len = `in`.read(buf)
                    while (len >= 0) {
                        out.write(buf, 0, len)
                        totalSize += len
                        len = `in`.read(buf)
                    }
                    // This is the result of both use blocks, so it becomes the function's return
                    // value.
                    totalSize
                }
            }
        } catch (e: Exception) {
            log("ConfigLoader", "loadZipFromAssets，把assets中的zip复制到本地失败：${e.message}")
            null
        }

    // 判断本地的zip是否与远程的一致
    fun isZipValid(): Boolean {
        if (zipFile.exists()) {
            val file = zipFile
            try {
                val digest: MessageDigest = MessageDigest.getInstance("MD5")
                val `is` = FileInputStream(file)
                val bytes = ByteArray(4096)
                var read = `is`.read(bytes)
                while (read != -1) {
                    digest.update(bytes, 0, read)
                    read = `is`.read(bytes)
                }
                `is`.close()
                val md5 = digest.digest()
                val sb = StringBuilder()
                for (b in md5) {
                    // Masking turns the signed byte into 0..255, e.g. byte -1 becomes 255 and is
                    // written as "ff".
                    var v: Int = b.toInt() and 255
                    // Pads single hex digits, e.g. 10 becomes "0a" and not "a", which keeps the
                    // string at 32 characters.
                    if (v < 16) {
                        sb.append('0')
                    }
                    sb.append(Integer.toHexString(v))
                }
                val zipMd5 = sb.toString()
                log("ConfigLoader", "zipFile md5:$zipMd5 远程md5:$remoteMd5")
                return zipMd5 == remoteMd5
            } catch (e: Exception) {
                // Any read failure makes the method return false, which leads to a fresh download.
                reportError()
            }
        }
        return false
    }

    // 返回是否下载成功
    private suspend fun loadZipFromRemote(): Boolean = suspendCancellableCoroutine { cont ->
        if (zipFile.exists()) {
            zipFile.delete()
        }
        val task = DownloadTask(
            remoteUrl, Uri.fromFile(zipDir), 0, 4096, 16384, 65536, 2000, false, 3000, null,
            zipFile.name, true, false, null, 1, false
        )
        OkDownload.with().downloadDispatcher()
        // The coroutine stays suspended until ZipLoadCallback, which holds cont, resumes it.
        task.enqueue(onTaskEnd = ZipLoadCallback(cont))
        // Cancelling the waiting coroutine also cancels the download.
        cont.invokeOnCancellation { task.cancel() }
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun loadCategory(): List<DirInfo> {
        // 判断zip文件
        val zipValid = isZipValid()
        log("ConfigLoader", "checkZipFile，zip文件是否存在:$zipValid")
        // A valid local zip skips the network completely.
        if (!zipValid) {
            val loadZipFromRemote = loadZipFromRemote()
            log("ConfigLoader", "loadZipFromRemote，是否成功:$loadZipFromRemote")
            if (!loadZipFromRemote) {
                return emptyList()
            }
        }
        return withContext(Dispatchers.IO, CategoryListLoader(null) as suspend CoroutineScope.() -> List<DirInfo>)
    }

    // Reads one category's file list, off the caller's thread
    @Suppress("UNCHECKED_CAST")
    suspend fun loadFiles(file: String): List<FileInfo> =
        withContext(Dispatchers.IO, CategoryDetailsLoader(file, null) as suspend CoroutineScope.() -> List<FileInfo>)

    // 用密码把zip解压到配置目录
    fun extractZip() {
        // Overwrites matching files in configDir and needs zipFile to exist.
        ZipFile(zipFile, password.toCharArray()).extractAll(configDir.absolutePath)
    }

    data class DirInfo(
        val title: String,
        val file: String
    )

    class FileInfo(
        val title: String,
        // 网络地址
        val url: String,
        val dirName: String
    ) {
        // 文件名，带后缀
        private val fileName by lazy {
            // Last URL segment, e.g. ".../rock/song.mp3" gives "song.mp3".
            url.substringAfterLast("/")
        }

        // 本地文件
        val localFile by lazy {
            // Reading localFile creates the category folder on first access.
            val dirFile = File(musicDownloadDir, dirName)
            FileUtils.ensureDirectory(dirFile)
            val targetFile = File(dirFile, fileName)
            targetFile
        }

        // 应用本地绝对地址
        val localPath by lazy {
            localFile.absolutePath
        }

        // 本地有文件，返回本地的
        val playUrl
            get() = if (localFile.exists()) localPath else url

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Only url decides equality, matching hashCode, so items with the same url count as
            // one.
            if (url != (other as? FileInfo)?.url) return false
            return true
        }

        override fun hashCode(): Int {
            return url.hashCode()
        }

        override fun toString(): String {
            return "FileInfo(title=$title, url=$url, dirName=$dirName)"
        }

    }

}
