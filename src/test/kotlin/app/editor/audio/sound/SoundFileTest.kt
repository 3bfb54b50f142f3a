/*
 * Checks that SoundFile turns an audio track into one gain per 1024-sample frame, maps
 * milliseconds to frames and writes a run of frames as ADTS packets. Known PCM is registered with
 * Robolectric's shadow extractor for a temporary path, and the shadow codec passes bytes through,
 * so the decoded samples equal that PCM. adtsPayloads strips the 7-byte headers from the written
 * file so the joined payloads can be compared with the matching slice of the input.
 */
package app.editor.audio.sound

import android.media.MediaFormat
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** The payloads of the ADTS packets in [data]. */
fun adtsPayloads(data: ByteArray): List<ByteArray> {
    val payloads = mutableListOf<ByteArray>()
    var at = 0
    while (at < data.size) {
        // The 13-bit frame length, header included, spans the low 2 bits of byte 3, all of byte 4
        // and the top 3 bits of byte 5; e.g. bytes 0x00, 0x80, 0x20 give 0x80 shl 3 = 1024 plus
        // 0x20 shr 5 = 1, so 1025.
        val length = (data[at + 3].toInt() and 3 shl 11) or (data[at + 4].toInt() and 0xFF shl 3) or (data[at + 5].toInt() and 0xFF shr 5)
        payloads += data.copyOfRange(at + 7, at + length)
        at += length
    }
    return payloads
}

/** Robolectric's MediaExtractor hands out the bytes given here; its MediaCodec copies them through. */
@RunWith(RobolectricTestRunner::class)
class SoundFileTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun decodesFrameGainsAndWritesTheChosenFramesAsAdts() {
        // 8 kHz mono PCM: frames at 1000, 0 and -2000, then half a frame at 300.
        val samples = ShortArray(3 * 1024 + 512) { i -> shortArrayOf(1000, 0, -2000, 300)[i / 1024] }
        val pcm = ByteBuffer.allocate(samples.size * 2).order(ByteOrder.nativeOrder())
        pcm.asShortBuffer().put(samples)
        val path = folder.newFile("tone.mp3").path
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createAudioFormat("audio/mpeg", 8000, 1), pcm.array())

        val sound = SoundFile.create(path)!!
        // Gains are magnitudes, so -2000 reads as 2000, and the trailing half frame still gets a
        // gain.
        assertArrayEquals(intArrayOf(1000, 0, 2000, 300), sound.frameGains)
        // A frame is 1024 samples at 8000 Hz, which is 128 ms. So 127 ms is sample 1016, still
        // frame 0, and 300 ms is sample 2400, frame 2.
        assertEquals(0, sound.millisToFrame(127))
        assertEquals(1, sound.millisToFrame(128))
        assertEquals(2, sound.millisToFrame(300))

        val out = folder.newFile("cut.aac")
        sound.writeFramesTo(1, 2, out)
        // ADTS packets of AAC-LC, 8 kHz, mono
        val data = out.readBytes()
        assertArrayEquals(byteArrayOf(0xFF.toByte(), 0xF1.toByte(), 0x6C), data.copyOfRange(0, 3))
        val payload = ByteArrayOutputStream()
        adtsPayloads(data).forEach { payload.write(it) }
        // Frames 1 and 2 are samples 1024 to 3071, at two bytes each, so bytes 2048 up to 6144.
        assertArrayEquals(pcm.array().copyOfRange(2048, 6144), payload.toByteArray())
    }

    @Test
    fun fileWithoutAudioTrackGivesNoSoundFile() {
        assertNull(SoundFile.create(folder.newFile("notes.txt").path))
    }
}
