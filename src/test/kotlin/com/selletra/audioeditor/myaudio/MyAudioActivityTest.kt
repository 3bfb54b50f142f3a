/*
 * Robolectric tests for the My Audio screen, which lists the saved audio files in
 * AudioFiles.directory. Each test fills that folder with fixed files, opens the screen the way the
 * home screen's entry does, taps a row to start CutterResultActivity, acts on that screen, then
 * hands its result back and checks the adapter's list. The helpers must run in the order
 * openMyAudio, openRow, back: openRow awaits the job that its row tap starts, and back reads the
 * intent that openRow left queued.
 */
package com.selletra.audioeditor.myaudio

import android.Manifest
import android.app.AlertDialog
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.audio.ringtone.TestMediaProvider
import app.audio.ringtone.idleUntil
import app.myaudio.AudioFiles
import com.selletra.audioeditor.cutter.CutterResultActivity
import com.selletra.audioeditor.cutter.confirm
import com.selletra.audioeditor.cutter.menu
import com.selletra.audioeditor.main.openFromHome
import com.selletra.ringtone.mp3.editor.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MyAudioActivityTest {
    private val media = TestMediaProvider.install()
    private val dir = AudioFiles.directory
    private lateinit var older: File
    private lateinit var newer: File

    /** Two saved files (the newer one written first) and an empty one, in Music/Mp3Cutter. */
    @Before
    fun setUp() {
        dir.mkdirs()
        // The folder is the same for every test, so files left by an earlier test are removed
        // first; listFiles gives null when the folder can't be read, hence the safe call.
        dir.listFiles()?.forEach { it.delete() }
        // newer.mp3 is written first but gets the later time (2_000_000 ms against 1_000_000 ms),
        // so the expected order newer then older can only come from the modification time, not
        // from the order of writing.
        newer = saved("newer.mp3", 2_000_000L)
        // A zero-byte file that is never added to the media provider; the expected lists show that
        // it never appears as a row.
        File(dir, "empty.mp3").createNewFile()
        older = saved("older.mp3", 1_000_000L)
    }

    /**
     * Writes 100 bytes, sets the modification time in milliseconds, and registers the file with
     * the test media provider so the screen can find it.
     */
    private fun saved(name: String, time: Long) = File(dir, name).apply {
        writeBytes(ByteArray(100))
        setLastModified(time)
        media.add(this)
    }

    /** My Audio as the home screen's entry opens it, with its list shown. */
    private fun openMyAudio(): MyAudioActivity {
        val intent = openFromHome(R.id.my_audio, Manifest.permission.READ_MEDIA_AUDIO)
        // The list loads in a static task, so it is awaited before the activity is built; the !!
        // throws if opening from home started no task.
        runBlocking { MyAudioActivity.audioFilesTask!!.await() }
        val screen = Robolectric.buildActivity(MyAudioActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    /**
     * The adapter holds File objects (the rename test compares whole Files), so the file name is
     * what is compared here.
     */
    private val MyAudioActivity.names get() = adapter.data.map { it.name }

    /** Taps row [position] and returns the result screen it opens. */
    private fun MyAudioActivity.openRow(position: Int): CutterResultActivity {
        // getChildAt counts the rows that are laid out, so it matches the adapter position only
        // while the short list is unscrolled and fully on screen.
        findViewById<RecyclerView>(R.id.recycler_view).getChildAt(position).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        runBlocking { CutterResultActivity.pendingFileJob!!.await() }
        // peek leaves the started intent in the queue, because back takes it from there later to
        // address the result.
        val result = Robolectric.buildActivity(CutterResultActivity::class.java, shadowOf(this).peekNextStartedActivityForResult().intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return result
    }

    /** Hands the result screen's answer back to My Audio once it has finished. */
    private fun MyAudioActivity.back(result: CutterResultActivity) {
        // finish comes first so the result code and intent are final before they are delivered to
        // My Audio.
        result.finish()
        val started = shadowOf(this).nextStartedActivityForResult
        shadowOf(this).receiveResult(started.intent, shadowOf(result).resultCode, shadowOf(result).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun listsSavedFilesNewestFirstAndOpensOne() {
        val screen = openMyAudio()
        assertEquals(AudioFiles.directoryPath, screen.findViewById<TextView>(R.id.path).text.toString())
        assertEquals(listOf("newer.mp3", "older.mp3"), screen.names)

        // Row 1 is older.mp3, since the list is sorted newest first.
        val result = screen.openRow(1)
        assertEquals("older.mp3", result.binding.result.text.toString())
        // Leaving the result screen without a change keeps the list.
        screen.back(result)
        assertEquals(listOf("newer.mp3", "older.mp3"), screen.names)
    }

    @Test
    fun deletingTheFileRemovesItsRow() {
        val screen = openMyAudio()
        val result = screen.openRow(0)
        // Menu entry 1, followed by the alert's positive button and confirm(), deletes the file of
        // row 0; the assertion below shows that only older.mp3 is left.
        result.menu(1)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        confirm()
        screen.back(result)
        assertEquals(listOf("older.mp3"), screen.names)
    }

    @Test
    fun renamingTheFileReplacesItsRow() {
        val screen = openMyAudio()
        val result = screen.openRow(1)
        result.menu(2)
        val nameDialog = ShadowDialog.getLatestDialog()
        nameDialog.findViewById<EditText>(R.id.file_alias).setText("intro")
        nameDialog.findViewById<TextView>(R.id.confirm).performClick()
        // The dialog that follows the name dialog replaces it asynchronously, so the test waits
        // until a different dialog is the latest before it confirms.
        idleUntil { ShadowDialog.getLatestDialog() !== nameDialog }
        confirm()
        screen.back(result)
        // The renamed file stays at index 1, in place of older.mp3, with the name typed plus the
        // .mp3 extension.
        assertEquals(listOf(newer, File(dir, "intro.mp3")), screen.adapter.data)
        // Also checks the row that is drawn, so the adapter must rebind that row as well as change
        // its data.
        assertEquals("intro.mp3", (screen.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(1).findViewById<TextView>(R.id.title)).text)
    }
}
