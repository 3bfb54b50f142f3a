/*
 * Tests the result screen a finished conversion opens: playback and its time label, setting the
 * file as ringtone or alarm, sharing, deleting and renaming. open() takes the same path as the
 * progress screen. It calls CutterResultActivity.start from a host and waits on the shared
 * pendingFileJob before building the started screen. TestMediaProvider holds the media rows, so a
 * test adds a row for the file when the action needs one and reads the rows back afterwards. The
 * helpers menu and confirm are also used by other tests.
 */
package com.selletra.audioeditor.cutter

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.view.menu.MenuItemImpl
import app.audio.ringtone.TestMediaProvider
import app.audio.ringtone.idleUntil
import app.audio.ringtone.writeWav
import app.core.base.AppContext
import app.editor.core.util.RingtonePlayer
import com.google.firebase.analytics.FirebaseAnalytics
import com.selletra.audioeditor.main.MainActivity
import com.selletra.ringtone.mp3.editor.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

/** Taps the result screen's toolbar menu item [order]. */
internal fun CutterResultActivity.menu(order: Int) = (binding.toolbar.menu.getItem(order) as MenuItemImpl).invoke()

/** OK of the success dialog, once its animation has shown it. */
internal fun confirm() {
    // The dialog shows after an animation, so two seconds of looper time pass before its confirm
    // view is looked up; the final idle lets work posted by the click run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.confirm).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

@RunWith(RobolectricTestRunner::class)
class CutterResultActivityTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Installed when the test instance is built, before setUp writes the file and before any row
     * is added.
     */
    private val media = TestMediaProvider.install()
    private lateinit var file: File
    /**
     * A getter, so each read reaches the analytics instance of the current application; cleared in
     * setUp so a test sees only its own events.
     */
    private val events get() = FirebaseAnalytics.getInstance(AppContext.get()).events

    @Before
    fun setUp() {
        // A fresh 5 s WAV per test, since delete and rename change the file on disk.
        file = writeWav(folder.newFile("clip.wav"), 5)
        events.clear()
    }

    /** Opens the result screen on [file] as the progress screen does when a conversion is done. */
    private fun open(): CutterResultActivity {
        val host = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The empty callback ignores the outcome; start leaves pendingFileJob set, and it is
        // awaited before the started activity is built.
        CutterResultActivity.start(host, file, false) { _, _ -> }
        runBlocking { CutterResultActivity.pendingFileJob!!.await() }
        val screen = Robolectric.buildActivity(CutterResultActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Lets work the screen posted during setup run before the test reads it.
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    /** The interstitial the result screen preloaded shows before the confirm dialog, and closes. */
    private fun passInterstitial() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Passes once the framework confirm alert exists; the interstitial has closed by then.
        idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
    }

    @Test
    fun playRunsTheTime() {
        // A 5000 ms length for the file path gives the player the 00:05 total.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.absolutePath), ShadowMediaPlayer.MediaInfo(5000, 0))
        val screen = open()
        assertEquals("clip.wav", screen.binding.result.text.toString())

        screen.binding.operation.isChecked = true
        // After 1.5 s the elapsed part reads 00:01, so the seconds are truncated, not rounded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertTrue(RingtonePlayer.player!!.isPlaying)
        assertEquals("00:01 / 00:05", screen.binding.resultInfo.text.toString())

        screen.binding.operation.isChecked = false
        // Unchecking clears the time label to an empty string.
        assertEquals("", screen.binding.resultInfo.text.toString())

        // Another result screen that closes clears the shared job; this one still plays its file.
        CutterResultActivity.pendingFileJob = null
        // With the shared job cleared, playing again must still pick this screen's own file,
        // checked through RingtonePlayer's current path.
        screen.binding.operation.isChecked = true
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(file.absolutePath, RingtonePlayer.currentPath)
        assertTrue(RingtonePlayer.player!!.isPlaying)
    }

    @Test
    fun ringtoneAfterConfirmIsTheDefault() {
        // The uri of the row media.add creates is what the default ringtone must become.
        val uri = media.add(file)
        val screen = open()
        screen.binding.defaultRingtone.performClick()
        passInterstitial()
        // The positive button of the framework alert applies the choice.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { "SetToRingtone_Success" in events }
        assertEquals(uri, RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE))
    }

    @Test
    fun fileWithoutMediaRowCantBeSet() {
        // No row is added for the file, so setting it as alarm fails and logs SetToAlarm_Failure.
        val screen = open()
        screen.binding.alarm.performClick()
        passInterstitial()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { "SetToAlarm_Failure" in events }
        // The failure message sits in an appcompat dialog, not the framework alert used for the
        // confirm step.
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals(screen.getString(R.string.cant_set_ringtone), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun shareOffersTheMediaUri() {
        val uri = media.add(file)
        // Item 0 shares; the chooser is started from the application context, so it is read from
        // there rather than from the screen.
        open().menu(0)
        val chooser = shadowOf(AppContext.get()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the send intent in EXTRA_INTENT; its stream must be the media row's
        // uri, not a file path.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(uri, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        assertTrue("ResultShared_Success" in events)
    }

    @Test
    fun deleteRemovesTheFileAndCloses() {
        media.add(file)
        val screen = open()
        // Item 1 deletes once the framework alert is confirmed.
        screen.menu(1)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(file.exists())
        // Both the file and its media row are removed.
        assertTrue(media.rows.isEmpty())

        confirm()
        // The screen closes after the success dialog's OK is tapped.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun renameChangesTheMediaNameAndTheLabel() {
        media.add(file)
        val screen = open()
        // Item 2 renames through the name dialog.
        screen.menu(2)
        val nameDialog = ShadowDialog.getLatestDialog()
        // Typed with a trailing colon; the stored name comes out as intro.wav, so the colon is
        // dropped and the file's extension is kept.
        nameDialog.findViewById<EditText>(R.id.file_alias).setText("intro:")
        nameDialog.findViewById<TextView>(R.id.confirm).performClick()
        // A newer dialog replacing the name dialog marks that the rename has run.
        idleUntil { ShadowDialog.getLatestDialog() !== nameDialog }

        assertEquals("intro.wav", media.rows.values.single().getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        confirm()
        // The label shows the new name after the success dialog is confirmed.
        assertEquals("intro.wav", screen.binding.result.text.toString())
    }
}
