/*
 * Drives the online ringtone screen against a local HttpServer. The remote config default
 * fun_online_category points CategoryLoader at the served zip, together with its md5 and password.
 * The zip holds category.json with the tab titles and one list file per category with tone titles
 * and URLs, and every tone URL returns the same WAV. Each test starts with the cached zip deleted
 * and the correct zip served, changes one thing, and checks whether the lists or the empty view
 * appear.
 */
package com.mimevan.ringtone

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.audio.ringtone.idleUntil
import app.audio.ringtone.writeWav
import app.category.CategoryLoader
import app.config.RemoteConfigDefaults
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.editor.core.util.RingtonePlayer
import com.liulishuo.okdownload.OkDownload
import com.selletra.audioeditor.cutter.CutterResultActivity
import com.selletra.audioeditor.main.openFromHome
import com.selletra.ringtone.mp3.editor.R
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.EncryptionMethod
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files
import java.security.MessageDigest

/**
 * The online ringtones, opened from the main screen, against a catalogue served on 127.0.0.1.
 * CategoryLoader reads its URL once per process, so every test here shares one port and one zip.
 */
@RunWith(RobolectricTestRunner::class)
class CategoryActivityTest {

    @Before
    fun serveCatalogue() {
        // The first start binds a free port and stores it in port. Later starts rebind that same
        // port, so the URL that CategoryLoader keeps stays valid.
        server = startServer()
        // no OkDownloadProvider runs here: hand OkDownload this test's context
        ReflectionHelpers.setStaticField(OkDownload::class.java, "singleton", null)
        // The static singleton is cleared first so that an instance built on this test's
        // application replaces any earlier one.
        OkDownload.setSingletonInstance(OkDownload.Builder(RuntimeEnvironment.getApplication()).build())
        // Reading zip here, after the server is up, builds it with the bound port in its tone
        // URLs.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("fun_online_category" to
            JSONObject().put("url", "$base/category.zip").put("md5", md5(zip)).put("pwd", PWD).toString()))
        served = zip
        // Without the cached zip, every test begins with a download.
        CategoryLoader.zipFile.delete()
    }

    @After
    fun restore() {
        server.stop(0)
        // Puts back the app's own default so that later tests see its normal config.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
            mapOf("fun_online_category" to RemoteConfigDefaults.defaults["fun_online_category"]))
    }

    @Test
    fun showsCategoriesAsTabsAndEachOnesFiles() {
        val screen = openFromMain()
        // Waits for the pager to be shown and filled before reading it.
        idleUntil { screen.viewPager.visibility == View.VISIBLE && screen.viewPager.texts().isNotEmpty() }
        assertEquals(listOf("Classic"), screen.indicator.texts())
        assertEquals(listOf("Beep", "Bell"), screen.viewPager.texts())
        assertEquals(View.GONE, screen.vb.empty.visibility)
    }

    @Test
    fun zipMatchingTheMd5IsUsedWithoutDownloading() {
        val first = openFromMain()
        idleUntil { first.viewPager.texts().isNotEmpty() }
        // With the server gone, the second screen can only list tones from the zip the first
        // screen saved, which still passes the md5 check.
        server.stop(0)
        val screen = openFromMain()
        idleUntil { screen.viewPager.texts().isNotEmpty() }
        assertEquals(listOf("Beep", "Bell"), screen.viewPager.texts())
    }

    @Test
    fun md5MismatchShowsEmptyView() {
        // One extra byte makes the served zip's md5 differ from the configured one.
        served = zip + byteArrayOf(0)
        val screen = openFromMain()
        idleUntil { screen.vb.empty.visibility == View.VISIBLE }
        assertEquals(View.GONE, screen.viewPager.visibility)
    }

    @Test
    fun deadServerShowsEmptyViewWhoseTapTriesAgain() {
        server.stop(0)
        val screen = openFromMain()
        idleUntil { screen.vb.empty.visibility == View.VISIBLE }
        // Rebinds the same port, so the retry reaches the same URL.
        server = startServer()
        screen.vb.empty.performClick()
        // The tap hides the empty view at once, before the retried load ends.
        assertEquals(View.GONE, screen.vb.empty.visibility)
        idleUntil { screen.viewPager.texts().isNotEmpty() }
        assertEquals(listOf("Beep", "Bell"), screen.viewPager.texts())
    }

    @Test
    fun tappedFileOpensResultScreenWhoseDownloadButtonFetchesItForPlay() {
        val result = openFirstFile()
        val file = result.intent.getSerializableExtra("key_file") as File
        result.binding.download.performClick()
        idleUntil { result.binding.download.visibility == View.GONE }
        // The saved file must hold exactly the WAV bytes the server sent.
        assertArrayEquals(wav, file.readBytes())
        // ShadowMediaPlayer only plays sources that have media info, here 1000 ms long with no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.absolutePath), ShadowMediaPlayer.MediaInfo(1000, 0))
        result.binding.operation.performClick()
        idleUntil { RingtonePlayer.player?.isPlaying == true }
        assertEquals(file.absolutePath, RingtonePlayer.currentPath)
    }

    /** Taps the first file of the list and opens the screen that starts, as an online file's. */
    private fun openFirstFile(): CutterResultActivity {
        val screen = openFromMain()
        idleUntil { screen.viewPager.texts().isNotEmpty() }
        (screen.viewPager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(1, next.getIntExtra("key_source", 0))
        // StatFs on the save folder then reports 16384 total, free and available blocks.
        ShadowStatFs.registerStats((next.getSerializableExtra("key_file") as File).parentFile, 16384, 16384, 16384)
        val result = Robolectric.buildActivity(CutterResultActivity::class.java, next).setup().get()
        idleUntil { result.binding.download.visibility == View.VISIBLE }
        return result
    }

    private fun openFromMain(): CategoryActivity {
        val next = openFromHome(R.id.category, Manifest.permission.READ_MEDIA_AUDIO)
        // The intent returned from the home screen's category entry must target CategoryActivity
        // before it is built.
        assertEquals(CategoryActivity::class.java.name, next.component?.className)
        return Robolectric.buildActivity(CategoryActivity::class.java, next).setup().get()
    }

    /** The texts of the TextViews under this view, in layout order. */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString()).filter { it.isNotEmpty() }
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    companion object {
        private const val PWD = "secret"
        /**
         * Stays zero until the first start, which lets the system choose a port.
         */
        private var port = 0
        private lateinit var server: HttpServer
        private val base get() = "http://127.0.0.1:$port"
        /**
         * Volatile because the server's handler threads read it while test code assigns it.
         */
        @Volatile private var served = ByteArray(0)
        private val wav by lazy { writeWav(File.createTempFile("tone", ".wav"), 1, 8000).readBytes() }
        private val zip by lazy { catalogue() }

        private fun startServer(): HttpServer =
            HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
                // Serves whatever served holds at request time, so a test can swap the bytes.
                createContext("/category.zip") { it.send(served) }
                // Any path under /tones/ returns the same WAV bytes.
                createContext("/tones/") { it.send(wav) }
                start()
                port = address.port
            }

        private fun HttpExchange.send(body: ByteArray) {
            responseHeaders.add("Content-Length", body.size.toString())
            // A HEAD request gets only the headers, including Content-Length; a length of -1 tells
            // the server there is no body.
            sendResponseHeaders(200, if (requestMethod == "HEAD") -1 else body.size.toLong())
            responseBody.use { if (requestMethod != "HEAD") it.write(body) }
        }

        /** category.json with one category and its list, in a zip locked with [PWD]. */
        private fun catalogue(): ByteArray {
            val dir = Files.createTempDirectory("catalogue").toFile()
            val category = File(dir, "category.json").apply {
                writeText("""{"category":[{"title":"Classic","file":"classic.json"}]}""")
            }
            val list = File(dir, "classic.json").apply {
                writeText("""{"classic":[{"title":"Beep","url":"$base/tones/beep.wav"},{"title":"Bell","url":"$base/tones/bell.wav"}]}""")
            }
            val zip = File(dir, "category.zip")
            // Both JSON files go into one zip, AES-encrypted with PWD, which is the password the
            // config hands to CategoryLoader.
            ZipFile(zip, PWD.toCharArray()).addFiles(listOf(category, list), ZipParameters().apply {
                isEncryptFiles = true
                encryptionMethod = EncryptionMethod.AES
            })
            return zip.readBytes()
        }

        private fun md5(bytes: ByteArray) =
            MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
    }
}
