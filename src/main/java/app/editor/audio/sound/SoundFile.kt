/*
 * Decodes an audio file twice. create decodes all of it to reduce each frame to one RMS gain, and
 * writeFramesTo decodes again from near the chosen start and re-encodes only the chosen frames.
 * Both go through decode, which walks the first audio track with MediaExtractor and a MediaCodec
 * decoder. It hands each PCM buffer to a block along with the per-channel index of the buffer's
 * first sample. AdtsWriter feeds samples to an AAC-LC encoder and prefixes each packet with an
 * ADTS header.
 */
package app.editor.audio.sound

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.sqrt

/**
 * An audio file decoded once with MediaExtractor and MediaCodec. Only the gain of each frame
 * ([SAMPLES_PER_FRAME] samples per channel) stays in memory, for the waveform; [writeFramesTo]
 * decodes the chosen frames from the source again and encodes them as AAC.
 */
class SoundFile private constructor(
    private val path: String,
    val sampleRate: Int,
    val channels: Int,
    /** Root mean square of each frame's 16-bit samples, 0 to 32767. */
    val frameGains: IntArray
) {
    /**
     * Example: at 44100 Hz, 1000 ms gives 44,100,000 / 1,024,000 = 43 frames, truncated.
     */
    fun millisToFrame(ms: Long): Int = (ms * sampleRate / (1000L * SAMPLES_PER_FRAME)).toInt()

    /** Writes frames [startFrame, startFrame + numFrames) to [out] as AAC in ADTS packets. */
    fun writeFramesTo(startFrame: Int, numFrames: Int, out: File) {
        val first = startFrame.toLong() * SAMPLES_PER_FRAME
        val end = first + numFrames.toLong() * SAMPLES_PER_FRAME
        val format = MediaFormat.createAudioFormat(AAC, sampleRate, channels)
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE)
        val encoder = MediaCodec.createEncoderByType(AAC)
        try {
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            encoder.start()
            FileOutputStream(out).use { stream ->
                val packet = AdtsWriter(encoder, stream, sampleRate, channels)
                // Example: startFrame 10 and numFrames 5 cover samples 10240 up to 15360,
                // exclusive, and the seek asks for 10240 * 1,000,000 / 44100 = 232199 µs. The
                // extractor may land earlier, and the block trims those samples.
                decode(path, first * 1_000_000 / sampleRate) { pcm, index, _ ->
                    val frameBytes = 2 * channels
                    // from and to are sample offsets inside this buffer. from skips samples before
                    // first, and to stops at end or at the buffer's last whole sample group.
                    val from = (first - index).coerceAtLeast(0)
                    val to = (end - index).coerceAtMost(pcm.remaining().toLong() / frameBytes)
                    if (from < to) {
                        // The limit is computed from the original position before the position
                        // moves. Both are multiples of frameBytes, so only whole groups of all
                        // channels are fed.
                        pcm.limit(pcm.position() + (to * frameBytes).toInt())
                        pcm.position(pcm.position() + (from * frameBytes).toInt())
                        packet.feed(pcm)
                    }
                    // Decoding continues while this buffer ended before end; once end falls within
                    // it, the block returns false and decoding stops.
                    index + to < end
                }
                // Sends end of stream and waits for the encoder's last packets before the file
                // stream closes.
                packet.finish()
            }
        } finally {
            encoder.release()
        }
    }

    /** Feeds PCM to a started AAC encoder and writes each encoded frame with its ADTS header. */
    private class AdtsWriter(
        val encoder: MediaCodec,
        val stream: OutputStream,
        sampleRate: Int,
        val channels: Int
    ) {
        private val info = MediaCodec.BufferInfo()
        /**
         * The header needs the rate's ADTS index, e.g. 44100 gives 4. A rate missing from the
         * table throws IllegalArgumentException before anything is encoded; out has already been
         * opened by then.
         */
        private val rateIndex = ADTS_RATES.indexOf(sampleRate).also { require(it >= 0) { "rate $sampleRate" } }
        private var fedBytes = 0L
        private var ended = false

        fun feed(pcm: ByteBuffer) {
            while (pcm.hasRemaining()) {
                val index = encoder.dequeueInputBuffer(TIMEOUT_US)
                if (index >= 0) {
                    val input = encoder.getInputBuffer(index)!!
                    input.clear()
                    val size = minOf(input.remaining(), pcm.remaining())
                    // A duplicate limited to size keeps put from overflowing a smaller input
                    // buffer, while pcm's own limit stays intact.
                    val chunk = pcm.duplicate()
                    chunk.limit(chunk.position() + size)
                    input.put(chunk)
                    pcm.position(pcm.position() + size)
                    // The presentation time is bytes / (2 * channels) samples * 1,000,000 / rate.
                    // For example, 4096 bytes of stereo at 44100 Hz gives 23219 µs.
                    encoder.queueInputBuffer(index, 0, size, fedBytes * 500_000 / channels / ADTS_RATES[rateIndex], 0)
                    fedBytes += size
                }
                // Draining between inputs frees encoder output, so the encoder can keep accepting
                // input.
                drain(0)
            }
        }

        fun finish() {
            var index = encoder.dequeueInputBuffer(TIMEOUT_US)
            // The end-of-stream flag needs an input buffer, so output is drained until one is
            // free.
            while (index < 0) {
                drain(0)
                index = encoder.dequeueInputBuffer(TIMEOUT_US)
            }
            encoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
            while (!ended) drain(TIMEOUT_US)
            encoder.stop()
        }

        /** Writes the encoded frames that are ready; false once the encoder has nothing more now. */
        private fun drain(timeoutUs: Long): Boolean {
            while (true) {
                val index = encoder.dequeueOutputBuffer(info, timeoutUs)
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) return false
                if (index < 0) continue
                // The codec config buffer is not written, because its settings go into every ADTS
                // header instead. Empty buffers are skipped too.
                if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0 && info.size > 0) {
                    val output = encoder.getOutputBuffer(index)!!
                    val bytes = ByteArray(info.size)
                    output.position(info.offset)
                    output.get(bytes)
                    // The length counts the 7 header bytes. Per ADTS, the header holds the sync
                    // word and no-CRC flag, then the LC profile, rate index and channel
                    // configuration, a 13-bit frame length, and an all-ones buffer fullness.
                    // Kotlin's infix and/shl/shr bind left to right, so channels and 3 shl 6 is
                    // (channels and 3) shl 6. Example: 364 payload bytes give length 371, stored
                    // as 0, 46 and 3 across the three length bytes.
                    stream.write(header(info.size + 7))
                    stream.write(bytes)
                }
                encoder.releaseOutputBuffer(index, false)
                if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                    ended = true
                    return false
                }
            }
        }

        /** The 7-byte ADTS header of an AAC-LC packet of [length] bytes, header included. */
        private fun header(length: Int) = byteArrayOf(
            0xFF.toByte(),
            0xF1.toByte(),
            (0x40 or (rateIndex shl 2) or (channels shr 2)).toByte(),
            ((channels and 3 shl 6) or (length shr 11)).toByte(),
            (length and 0x7FF shr 3).toByte(),
            ((length and 7 shl 5) or 0x1F).toByte(),
            0xFC.toByte()
        )
    }

    companion object {
        const val SAMPLES_PER_FRAME = 1024
        private const val AAC = MediaFormat.MIMETYPE_AUDIO_AAC
        private const val BIT_RATE = 128_000
        private const val TIMEOUT_US = 10_000L
        /**
         * The ADTS sampling-frequency table; a rate's position in it is the header's rate index.
         */
        private val ADTS_RATES = intArrayOf(96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350)

        /** Decodes [path] for its frame gains; null when it holds no audio track. */
        @JvmStatic
        fun create(path: String): SoundFile? {
            val gains = ArrayList<Int>()
            var sum = 0.0
            var count = 0
            // sum and count live outside the block, so one frame can span two decoded buffers.
            val format = decode(path, 0) { pcm, _, channels ->
                val samples = pcm.asShortBuffer()
                // A buffer's trailing samples that do not fill a whole group of channels are
                // dropped.
                while (samples.remaining() >= channels) {
                    repeat(channels) {
                        val sample = samples.get().toDouble()
                        // Dividing by channels makes each frame's value the RMS over all its
                        // channels. Stereo samples of ±1000 add 1,000,000 per pair, and 1024 pairs
                        // give sqrt(1,024,000,000 / 1024) = 1000.
                        sum += sample * sample / channels
                    }
                    if (++count == SAMPLES_PER_FRAME) {
                        gains += sqrt(sum / count).toInt()
                        sum = 0.0
                        count = 0
                    }
                }
                true
            } ?: return null
            // A shorter last frame still gets its own gain, averaged over the samples it has.
            if (count > 0) gains += sqrt(sum / count).toInt()
            // Rate and channels come from the format decode returns, which is the decoder's output
            // format once the decoder has reported one.
            return SoundFile(
                path,
                format.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                format.getInteger(MediaFormat.KEY_CHANNEL_COUNT),
                gains.toIntArray()
            )
        }

        /**
         * Decodes the first audio track of [path] from about [startUs] on. [block] gets each
         * buffer of 16-bit PCM, the index (per channel) of its first sample and the channel
         * count, and returns false to stop. Returns the PCM format, or null without an audio track.
         */
        private fun decode(
            path: String,
            startUs: Long,
            block: (pcm: ByteBuffer, index: Long, channels: Int) -> Boolean
        ): MediaFormat? {
            val extractor = MediaExtractor()
            try {
                extractor.setDataSource(path)
                val track = (0 until extractor.trackCount).firstOrNull {
                    extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
                } ?: return null
                var format = extractor.getTrackFormat(track)
                extractor.selectTrack(track)
                // SEEK_TO_PREVIOUS_SYNC lands at or before startUs, so no wanted sample is missed.
                // A start of 0 skips the seek.
                if (startUs > 0) extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
                val decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
                try {
                    decoder.configure(format, null, null, 0)
                    decoder.start()
                    val info = MediaCodec.BufferInfo()
                    var inputDone = false
                    var next = -1L
                    while (true) {
                        if (!inputDone) {
                            val index = decoder.dequeueInputBuffer(TIMEOUT_US)
                            if (index >= 0) {
                                val input = decoder.getInputBuffer(index)!!
                                input.clear()
                                // A negative size means the extractor is out of samples, so end of
                                // stream is queued once and input stops.
                                val size = extractor.readSampleData(input, 0)
                                if (size < 0) {
                                    decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                    inputDone = true
                                } else {
                                    decoder.queueInputBuffer(index, 0, size, extractor.sampleTime, 0)
                                    extractor.advance()
                                }
                            }
                        }
                        val index = decoder.dequeueOutputBuffer(info, TIMEOUT_US)
                        // The output format replaces the track's, so channel count and rate
                        // describe the PCM actually produced.
                        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) format = decoder.outputFormat
                        if (index < 0) continue
                        val channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                        val pcm = decoder.getOutputBuffer(index)!!
                        // Decoded PCM is in native byte order, and asShortBuffer in create relies
                        // on this.
                        pcm.order(ByteOrder.nativeOrder())
                        pcm.limit(info.offset + info.size)
                        pcm.position(info.offset)
                        // The first output's time sets the starting sample index, e.g. 1,000,000
                        // µs at 44100 Hz gives 44100. Later indexes are counted from buffer sizes,
                        // so they stay contiguous.
                        if (next < 0) next = info.presentationTimeUs * format.getInteger(MediaFormat.KEY_SAMPLE_RATE) / 1_000_000
                        // Empty buffers, such as a bare end-of-stream one, skip the block and
                        // never stop decoding.
                        val more = info.size == 0 || block(pcm, next, channels)
                        // The index advances by the buffer's size in whole sample groups.
                        // info.size is used rather than remaining, because block may have moved
                        // the buffer's position.
                        next += info.size / (2 * channels)
                        decoder.releaseOutputBuffer(index, false)
                        if (!more || info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
                    }
                    decoder.stop()
                } finally {
                    decoder.release()
                }
                return format
            } finally {
                extractor.release()
            }
        }
    }
}
