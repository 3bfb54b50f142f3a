/*
 * Passes the argument list to mobile-ffmpeg as an array and returns its code unchanged.
 */
package app.audio.ringtone

import com.arthenica.mobileffmpeg.FFmpeg

/** Runs one ffmpeg command; 0 is success, 255 a cancel. */
object FfmpegRunner {

    @JvmStatic
    fun run(args: List<String>): Int = FFmpeg.execute(args.toTypedArray())
}
