/*
 * Tests the mix screen reached from the home screen's mix entry with both songs picked. Before
 * each test the two rows are added and the player is given their 1000 ms and 2000 ms lengths. Each
 * test saves and converts the mix, then reads the output back through the encoder library. It
 * checks the duration in longest and shortest modes, and the loudness of the first and last
 * quarter after one track is muted. The last test runs the preview players and checks that
 * switching mode restarts them and that the shorter file ends the preview.
 */
package com.selletra.audioeditor.mix

import android.animation.ValueAnimator
import android.os.Looper
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import app.audio.ringtone.TestMediaProvider
import app.audio.ringtone.idleUntil
import app.core.base.AppContext
import com.selletra.audioeditor.merge.addTwoSongs
import com.selletra.audioeditor.merge.pickFromEntry
import com.selletra.audioeditor.merge.saveAndConvert
import com.selletra.ringtone.mp3.editor.R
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import ws.schild.jave.Encoder
import ws.schild.jave.MultimediaObject
import ws.schild.jave.encode.AudioAttributes
import ws.schild.jave.encode.EncodingAttributes
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class MixActivityTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun addTheSongs() {
        // Row i gets 1000 × (i + 1) ms: One 1000 ms, Two 2000 ms.
        TestMediaProvider.install().addTwoSongs(folder).forEachIndexed { i, row ->
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppContext.get(), row), ShadowMediaPlayer.MediaInfo(1_000 * (i + 1), 0))
        }
    }

    /**
     * Picks rows 0 then 1, so the offered name is One_Two.
     */
    private fun openMix() = Robolectric.buildActivity(MixActivity::class.java, pickFromEntry(R.id.mix, 0, 1)).setup().get()

    @Test
    fun mixLastsAsLongAsTheLongerOrTheShorterFile() {
        // The default mode lasts as long as the longer file, 2000 ms.
        assertEquals(2_000.0, MultimediaObject(saveAndConvert(openMix(), "One_Two")).info.duration.toDouble(), 150.0)

        val shortest = openMix()
        // Shortest ends the mix at One's 1000 ms.
        shortest.findViewById<RadioButton>(R.id.shortest).performClick()
        assertEquals(1_000.0, MultimediaObject(saveAndConvert(shortest, "One_Two")).info.duration.toDouble(), 150.0)
    }

    /** The loudest sample of [file]'s first and of its last quarter, decoded to 8 kHz mono. */
    private fun quarterPeaks(file: File): List<Int> {
        val raw = folder.newFile()
        // Decodes to raw 16-bit little-endian mono at 8 kHz, so samples can be read straight from
        // the bytes.
        Encoder().encode(MultimediaObject(file), raw, EncodingAttributes().setOutputFormat("s16le")
            .setAudioAttributes(AudioAttributes().setCodec("pcm_s16le").setChannels(1).setSamplingRate(8_000)))
        val samples = ByteBuffer.wrap(raw.readBytes()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        // n counts 16-bit samples, not bytes.
        val n = samples.remaining()
        // For a 2 s output n is about 16000, so the first part is samples 0 to 3999 and the last
        // 12000 to 15999.
        return listOf(0 until n / 4, n * 3 / 4 until n).map { part -> part.maxOf { abs(samples.get(it).toInt()) } }
    }

    @Test
    fun aVolumeSetOnATrackRowReachesTheSavedMix() {
        val mix = openMix()
        val list = mix.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { list.childCount == 2 }
        // "Two", the only track still sounding in the mix's second second, is turned down to silence.
        list.getChildAt(1).findViewById<SeekBar>(R.id.volume).progress = 0
        // The first quarter still has One sounding, so its peak stays above 1000; the last
        // quarter, 1.5 s to 2 s, holds only the muted Two and stays under 100.
        val (start, end) = quarterPeaks(saveAndConvert(mix, "One_Two"))
        assertTrue("start $start", start > 1_000)
        assertTrue("end $end", end < 100)
    }

    @Test
    fun switchingTheModeRestartsThePreviewFromZero() {
        // Animations off, as on a device that has them disabled: the clock moves only when told.
        ValueAnimator.setDurationScale(0f)
        val mix = openMix()
        // The adapter's players, one per track, are all non-null once the screen is set up.
        val players = mix.adapter.players.map { it!! }
        mix.findViewById<CheckBox>(R.id.operation).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // After 500 ms both players are playing at or past 500 ms.
        assertTrue(players.all { it.isPlaying && it.currentPosition >= 500 })

        mix.findViewById<RadioButton>(R.id.shortest).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Switching to shortest puts both back near 0 and keeps them playing.
        assertTrue(players.all { it.isPlaying && it.currentPosition < 100 })

        // The shorter file now ends the preview, which stops at zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        // 1100 ms after the restart is past One's 1000 ms, which now ends the preview: the toggle
        // unchecks and both players stop, reset to 0.
        assertFalse(mix.findViewById<CheckBox>(R.id.operation).isChecked)
        assertEquals(listOf(false, false), players.map { it.isPlaying })
        assertEquals(listOf(0, 0), players.map { it.currentPosition })
    }
}
