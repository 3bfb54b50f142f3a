/*
 * Drives a cut end to end through the conversion service under Robolectric. Each test writes a WAV
 * and starts the service with a cut request. It then either opens the progress screen or leaves it
 * closed, and runs the recorded service start by hand. A shared progress listener records every
 * update and the finish flag as strings, in the order they arrive. The tests check the output's
 * length, what the progress screen or the finish notification opens, and that cancelling removes
 * the partial output.
 */
package com.selletra.audioeditor.convert

import android.app.NotificationManager
import android.content.Context
import app.audio.ringtone.idleUntil
import app.audio.ringtone.writeWav
import app.convert.CutEntity
import app.convert.ProgressListener
import app.convert.ProgressReceiver
import app.core.base.AppContext
import app.editor.core.util.RingtonePlayer
import com.google.firebase.analytics.FirebaseAnalytics
import com.selletra.audioeditor.cutter.CutterResultActivity
import org.junit.After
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import ws.schild.jave.MultimediaObject
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ConvertServiceTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val app get() = AppContext.get()
    /**
     * Filled by the listener below in callback order; JUnit builds a new test instance for every
     * test method, so each test starts with an empty list.
     */
    private val events = mutableListOf<String>()
    /**
     * Registered in startCut before the service runs and unregistered after every test, so updates
     * from one test's service never land in another test's list.
     */
    private val recorder = ProgressReceiver(object : ProgressListener {
        override fun onProgressUpdate(progress: Long) {
            events += "progress"
        }

        override fun onProgressFinished(isCancel: Boolean) {
            events += "finished cancel=$isCancel"
        }
    })

    /** Starts the cut as the app does; the progress screen is opened unless [closed]. */
    private fun startCut(seconds: Int, from: String, durationMs: Long, closed: Boolean = false, rate: Int = 44100): Pair<File, ActivityController<ConvertProcessActivity>?> {
        // The rate defaults to 44.1 kHz; the cancel test lowers it to 8 kHz for its 120 s input.
        val input = writeWav(folder.newFile("in.wav"), seconds, rate)
        val output = File(folder.root, "cut.aac")
        ProgressReceiver.registerReceiver(recorder)
        // Robolectric only records the activity and service this asks to start; nothing converts
        // until the service is built from the recorded intent below.
        ConvertService.start(CutEntity(input.path, output.path, durationMs, from))
        val screenIntent = shadowOf(app).nextStartedActivity
        assertEquals(ConvertProcessActivity::class.java.name, screenIntent.component?.className)
        // With closed set the progress screen is never created, which leaves the finish
        // notification as the only way to reach the result.
        val screen = if (closed) null else Robolectric.buildActivity(ConvertProcessActivity::class.java, screenIntent).setup()
        // The screen is set up before this, so it already exists when the service receives its
        // start command.
        Robolectric.buildService(ConvertService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        return output to screen
    }

    @After
    fun tearDown() = ProgressReceiver.unregisterReceiver(recorder)

    @Test
    fun cutLeavesTheSegmentAndOpensTheResult() {
        // A 5 s input cut from "1" for 2000 ms; the output's duration must come out at 2000 ms
        // within 100 ms.
        val (output, screen) = startCut(5, "1", 2000)
        // The progress screen finishes itself once the conversion ends; it is taken down through
        // its lifecycle before its started activity is read.
        idleUntil { screen!!.get().isFinishing }
        screen!!.pause().stop().destroy()

        assertEquals(2000.0, MultimediaObject(output).info.duration.toDouble(), 100.0)
        assertEquals("progress", events.first())
        assertEquals("finished cancel=false", events.last())
        val result = shadowOf(screen.get()).nextStartedActivity
        assertEquals(CutterResultActivity::class.java.name, result.component?.className)
        assertEquals(output, result.getSerializableExtra("key_file"))
        assertTrue("FF_Cut_Success" in FirebaseAnalytics.getInstance(app).events)
    }

    @Test
    fun withTheProgressScreenClosedTheNotificationOpensTheResult() {
        val (output, _) = startCut(5, "1", 2000, closed = true)
        // With no screen to watch, completion is awaited through the recorded finish event.
        idleUntil { "finished cancel=false" in events }

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single fails unless there is exactly one notification whose channel id ends with
        // CONVERT_FINISHED.
        val done = shadowOf(manager).allNotifications.single { it.channelId.endsWith("CONVERT_FINISHED") }
        // The last intent saved in the notification's PendingIntent is the one a tap would
        // deliver.
        val opens = shadowOf(done.contentIntent).savedIntents.last()
        assertEquals(CutterResultActivity::class.java.name, opens.component?.className)
        assertEquals(output, opens.getSerializableExtra("key_file"))
        assertTrue(output.exists())

        // the screen it opens plays the file
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(output.path), ShadowMediaPlayer.MediaInfo(2000, 0))
        // The media info gives the output path a 2000 ms length, so Robolectric's media player can
        // prepare it.
        val result = Robolectric.buildActivity(CutterResultActivity::class.java, opens).setup().get()
        // Checking the play toggle starts the shared RingtonePlayer, so the test polls that player
        // and its current path rather than the screen.
        result.binding.operation.isChecked = true
        idleUntil { RingtonePlayer.player?.isPlaying == true }
        assertEquals(output.path, RingtonePlayer.currentPath)
    }

    @Test
    fun cancelDeletesThePartialOutput() {
        // A 120 s input cut from "0" for its whole length at 8 kHz, long enough that the output
        // file appears before cancel is clicked.
        val (output, screen) = startCut(120, "0", 120_000, rate = 8000)
        // Cancel is clicked only once the output exists, so the later check has a partial file
        // that must be gone.
        idleUntil { output.exists() }
        screen!!.get().findViewById<android.view.View>(com.selletra.ringtone.mp3.editor.R.id.cancel).performClick()
        idleUntil { screen.get().isFinishing }
        screen.pause().stop().destroy()

        assertFalse(output.exists())
        assertEquals("finished cancel=true", events.last())
        // Read after the screen is destroyed: the service instance must no longer report a
        // conversion in progress.
        assertFalse(ConvertService.instance!!.isConverting())
    }
}
