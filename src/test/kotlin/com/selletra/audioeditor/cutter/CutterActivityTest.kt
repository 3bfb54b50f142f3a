/*
 * Covers the cutter screen, from picking a file in the Cut entry's list to the converted result.
 * openCutter adds a media row and picks it, then opens the cutter. It also forces one draw so the
 * range and its endpoints get pixel bounds. drag and tap feed raw touch events to those bounds.
 * The first test works the labels and buttons without a waveform and saves through the conversion
 * service. The second gives Robolectric's extractor PCM frames and checks that the saved file
 * holds exactly the frames inside the range.
 */
package com.selletra.audioeditor.cutter

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaFormat
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.audio.ringtone.TestMediaProvider
import app.audio.ringtone.idleUntil
import app.audio.ringtone.writeWav
import app.core.base.AppContext
import app.cutter.result.CutterEndpoint
import app.editor.audio.sound.adtsPayloads
import com.google.firebase.analytics.FirebaseAnalytics
import com.selletra.audioeditor.audiopicker.AudioEntity
import com.selletra.audioeditor.audiopicker.openPickerFromCutEntry
import com.selletra.audioeditor.merge.runConversion
import com.selletra.ringtone.mp3.editor.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CutterActivityTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val app get() = AppContext.get()
    /**
     * Lazy, so the file is written only when a test first uses it, after the TemporaryFolder rule
     * has created its folder; creating it at construction would run before the rule.
     */
    private val song by lazy { writeWav(folder.newFile("song.wav"), 4) }

    /** Picks [song] (4 s) from the Cut entry's list and opens the cutter it starts, once decoded. */
    private fun openCutter(): CutterActivity {
        val row = TestMediaProvider.install().add(song, "Song", "Ann", 4_000)
        // Gives the player a 4000 ms length for the row's content uri, matching the duration the
        // row was added with.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, row), ShadowMediaPlayer.MediaInfo(4_000, 0))
        val picker = openPickerFromCutEntry()
        picker.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0).performClick()
        // Two seconds of queued main-looper work are run before the picker's started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val opens = shadowOf(picker).nextStartedActivity
        assertEquals(song.path, opens.getParcelableExtra<AudioEntity>("audio_entity")!!.path)
        val cutter = Robolectric.buildActivity(CutterActivity::class.java, opens).setup().get()
        // The loading view going away marks the end of decoding; labels and toolbar are read only
        // after it.
        idleUntil { cutter.findViewById<View>(R.id.loading).visibility == View.GONE }
        assertEquals("Song", cutter.findViewById<Toolbar>(R.id.toolbar).title)
        // The first draw puts one range in the middle of the 280 px track (320 px less 2 x 20 px).
        val view = cutter.cutterView
        // Drawing into an off-screen 320 px bitmap is what gives the range and endpoints the
        // bounds that drag and tap aim at.
        view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))
        return cutter
    }

    private val CutterActivity.cutterView get() = findViewById<CutterView>(R.id.cutter)

    /** Saves the range under [name] from the name dialog. */
    private fun CutterActivity.save(name: String) {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        findViewById<View>(R.id.save).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.file_alias).setText(name)
        dialog.findViewById<View>(R.id.confirm).performClick()
        idleUntil { isFinishing }
    }

    /** One finger drag of [endpoint] by [dx] pixels. */
    private fun CutterView.drag(endpoint: CutterEndpoint, dx: Float) {
        // Touches start at the endpoint's centre, so the down event lands on it and the move
        // carries it by dx.
        val x = endpoint.bounds.centerX()
        val y = endpoint.bounds.centerY()
        val time = SystemClock.uptimeMillis()
        // All three events share one timestamp; only the x position changes between down, move and
        // up.
        listOf(MotionEvent.ACTION_DOWN to x, MotionEvent.ACTION_MOVE to x + dx, MotionEvent.ACTION_UP to x + dx).forEach { (action, at) ->
            dispatchTouchEvent(MotionEvent.obtain(time, time, action, at, y, 0))
        }
    }

    private fun View.tap(x: Float, y: Float) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
        // Down then up at the same point with zero times, a tap with no move between.
        dispatchTouchEvent(MotionEvent.obtain(0, 0, it, x, y, 0))
    }

    @Test
    fun pickedFileIsTrimmedPlayedAndCutByTheConverter() {
        val cutter = openCutter()
        // Robolectric's MediaExtractor can't read the file: no waveform, and the hint says so.
        assertEquals(cutter.getString(R.string.waveform_hint), ShadowToast.getTextOfLatestToast())
        val view = cutter.cutterView
        val range = view.segments.single()
        val startLabel = cutter.findViewById<CutterEndpointView>(R.id.endpoint_start)
        // On the 280 px track the range spans about 100 px to 180 px, so 100 / 280 × 4000 ms gives
        // 1428 ms and 180 / 280 × 4000 ms gives 2571 ms.
        assertEquals("00:01.428" to "00:02.571", startLabel.label to range.end.formatTime())
        // 50 px is 50 / 280 × 4000 ≈ 714 ms, so the start moves from 1428 ms to 714 ms.
        view.drag(range.start, -50f)
        assertEquals("00:00.714", startLabel.label)
        // 400 px right is past the end; the start stops at the end time instead of crossing it.
        view.drag(range.start, 400f)
        assertEquals(range.endTime, range.startTime)
        // 400 px left is past the track's start, so the start clamps to 0, shown as 00:00.0.
        view.drag(range.start, -400f)
        assertEquals("00:00.0", startLabel.label)
        // The end's right step button: one step of 100 ms, no repeat once the finger is up.
        val endButtons = cutter.findViewById<CutterEndpointView>(R.id.endpoint_end)
        // 2571 ms plus one 100 ms step gives 2671 ms; the second of looper time that follows would
        // show further steps if the button kept repeating.
        endButtons.tap(endButtons.rightBounds.centerX(), endButtons.rightBounds.centerY())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("00:02.671", endButtons.label)

        // Leaving after a change asks first.
        cutter.finish()
        // With the range changed, finish() is held back and a confirm dialog is shown instead.
        assertFalse(cutter.isFinishing)
        val leave = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(cutter.getString(R.string.modify_hint), leave.findViewById<TextView>(android.R.id.message)!!.text)
        leave.dismiss()

        val play = cutter.findViewById<CheckBox>(R.id.operation)
        play.performClick()
        // The range's player is reached through the view's playerHolder.
        assertTrue(view.playerHolder.player.isPlaying)
        play.performClick()
        assertFalse(view.playerHolder.player.isPlaying)
        // Played to its end, the range stops; played again, it starts over from 0.
        play.performClick()
        // The range now runs from 0 to 2671 ms, so three seconds take playback past its end and
        // the toggle unchecks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(play.isChecked)
        play.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Under 200 ms shows the restart began at the range start, 0, not where the last play
        // stopped.
        assertTrue(view.playerHolder.player.currentPosition < 200)

        cutter.save("ring")
        // Drives the progress screen and service that the save queued, and returns what the
        // progress screen opens.
        val result = runConversion()
        assertEquals(CutterResultActivity::class.java.name, result.component?.className)
        val file = result.getSerializableExtra("key_file") as File
        // The name typed in the dialog plus .aac names the output.
        assertEquals("ring.aac", file.name)
        // 1024 samples of 44.1 kHz per AAC frame
        assertEquals(2_671.0, adtsPayloads(file.readBytes()).size * 1024_000.0 / 44_100, 100.0)
    }

    @Test
    fun decodedFileIsCutFromItsFramesIntoTheResult() {
        // What the device's decoder would give for the file: 4 s of 8 kHz mono PCM, each frame
        // of 1024 samples at its own level.
        val pcm = ByteArray(4 * 8000 * 2) { (it / 2048).toByte() }
        // Adds the PCM as the song's one track at 8 kHz mono. Each 2048-byte frame holds 1024
        // 16-bit samples, and every byte in it is the frame's index, so any frame's content shows
        // where it came from.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(song.path), MediaFormat.createAudioFormat("audio/mpeg", 8000, 1), pcm)
        val cutter = openCutter()
        // A null latest toast means the waveform hint was not shown, now that the extractor can
        // read the file.
        assertEquals(null, ShadowToast.getTextOfLatestToast())

        cutter.save("native")
        // Here the cutter starts the result screen itself; no progress screen or service run comes
        // between.
        val screen = Robolectric.buildActivity(CutterResultActivity::class.java, shadowOf(cutter).nextStartedActivity).setup().get()
        // The label showing native.aac marks the cut file as written.
        idleUntil { screen.binding.result.text == "native.aac" }
        assertTrue("NativeCut_Success" in FirebaseAnalytics.getInstance(app).events)
        // 1428 ms to 2571 ms: frames 11 to 19
        val payload = adtsPayloads(screen.audioFile!!.readBytes()).reduce { a, b -> a + b }
        // At 8 kHz, 1428 ms is sample 11424, in frame 11 (11424 / 1024 ≈ 11.2), and 2571 ms is
        // sample 20568, inside frame 20. So frames 11 up to but not including 20 must equal the
        // ADTS payloads joined in order.
        assertArrayEquals(pcm.copyOfRange(11 * 2048, 20 * 2048), payload)
    }
}
