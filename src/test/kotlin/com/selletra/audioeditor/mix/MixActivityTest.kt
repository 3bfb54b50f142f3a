package com.selletra.audioeditor.mix

import android.animation.ValueAnimator
import android.os.Looper
import android.widget.CheckBox
import android.widget.RadioButton
import app.audio.ringtone.TestMediaProvider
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
import ws.schild.jave.MultimediaObject
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MixActivityTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun addTheSongs() {
        TestMediaProvider.install().addTwoSongs(folder).forEachIndexed { i, row ->
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppContext.get(), row), ShadowMediaPlayer.MediaInfo(1_000 * (i + 1), 0))
        }
    }

    private fun openMix() = Robolectric.buildActivity(MixActivity::class.java, pickFromEntry(R.id.mix, 0, 1)).setup().get()

    @Test
    fun mixLastsAsLongAsTheLongerOrTheShorterFile() {
        assertEquals(2_000.0, MultimediaObject(saveAndConvert(openMix(), "One_Two")).info.duration.toDouble(), 150.0)

        val shortest = openMix()
        shortest.findViewById<RadioButton>(R.id.shortest).performClick()
        assertEquals(1_000.0, MultimediaObject(saveAndConvert(shortest, "One_Two")).info.duration.toDouble(), 150.0)
    }

    @Test
    fun switchingTheModeRestartsThePreviewFromZero() {
        // Animations off, as on a device that has them disabled: the clock moves only when told.
        ValueAnimator.setDurationScale(0f)
        val mix = openMix()
        val players = mix.adapter.players.map { it!! }
        mix.findViewById<CheckBox>(R.id.operation).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(players.all { it.isPlaying && it.currentPosition >= 500 })

        mix.findViewById<RadioButton>(R.id.shortest).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(players.all { it.isPlaying && it.currentPosition < 100 })

        // The shorter file now ends the preview, which stops at zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertFalse(mix.findViewById<CheckBox>(R.id.operation).isChecked)
        assertEquals(listOf(false, false), players.map { it.isPlaying })
        assertEquals(listOf(0, 0), players.map { it.currentPosition })
    }
}
