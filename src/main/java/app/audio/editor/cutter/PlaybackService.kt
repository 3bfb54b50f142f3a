/*
 * A process-wide drawing surface and decode handoff for the cutter: the picker stores a Deferred
 * decode and the cutter awaits it. The bitmap, canvas and paint are created once, on first access
 * to the object, and then reused. labelPoints and gridLines come from the width and
 * CutterView.edgePadding. drawWaveform paints on whatever canvas it is given, using the shared
 * paint.
 */
package app.audio.editor.cutter

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import app.editor.audio.sound.SoundFile
import app.util.AdUtils
import com.selletra.audioeditor.audiopicker.AudioEntity
import com.selletra.audioeditor.cutter.CutterView
import kotlinx.coroutines.Deferred

/**
 * What the cutter shares with the picker that opens it: the decode of the chosen file, and the
 * bitmap its background (band, waveform, grid, time labels) is drawn on, as wide as the screen
 * and as high as the `cutter` view (activity_cutter).
 */
object PlaybackService {

    /** The picker's decode of the file the cutter opens next; the cutter awaits it. */
    @JvmField
    var soundFileDeferred: Deferred<SoundFile?>? = null

    val width = AdUtils.screenWidth()
    val height = AdUtils.dp(200)
    /**
     * Sized at screen width by 200 dp when the object is first touched, and never resized
     * afterwards.
     */
    val bitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val placeholderCanvas get() = canvas
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val lineWidth = AdUtils.dp(1f)
    val textSize = AdUtils.sp(10f)

    /** Where the six time labels stand: 0, 1/5 ... 5/5 of the track. */
    val labelPoints: Array<PointF?> = Array(6) {
        // For example, with width 1080 and padding 40 the labels spread over 1000 px, at x 40,
        // 240, 440, 640, 840 and 1040.
        PointF(CutterView.edgePadding + it * (width - 2 * CutterView.edgePadding) / 5, 0f)
    }

    /** A grid line down the band under each label. */
    val gridLines = labelPoints.flatMap {
        // Four floats per line (x0, y0, x1, y1), the layout Canvas.drawLines expects.
        listOf(it!!.x, CutterView.edgePadding * 2, it.x, height - CutterView.edgePadding * 2)
    }.toFloatArray()

    /** One line per pixel of the track, as high as the loudest frame under it. */
    fun drawWaveform(canvas: Canvas, soundFile: SoundFile) {
        val gains = soundFile.frameGains
        // Empty gains return without drawing. The loudest value is at least 1, so the height
        // division never divides by zero.
        val loudest = gains.maxOrNull()?.coerceAtLeast(1) ?: return
        val left = CutterView.edgePadding
        val track = width - 2 * left
        val middle = height / 2f
        val half = middle - CutterView.edgePadding * 2
        paint.color = 0xffffb300.toInt()
        paint.strokeWidth = 1f
        for (x in 0 until track.toInt()) {
            // Each pixel covers frames from to to, at least one frame. With 3000 frames over 1000
            // px, pixel 5 takes frames 15 to 17. With 100 frames, pixel 15 takes frame 1 alone.
            val from = x * gains.size / track.toInt()
            val to = ((x + 1) * gains.size / track.toInt()).coerceAtLeast(from + 1).coerceAtMost(gains.size)
            // Heights are scaled so the loudest frame reaches half, the half-height of the band
            // inside the padding.
            val h = half * (from until to).maxOf { gains[it] } / loudest
            canvas.drawLine(left + x, middle - h, left + x, middle + h, paint)
        }
    }
}

/** Decodes the picked file for the cutter; null when it can't be decoded here. */
fun decodeAudio(audio: AudioEntity): SoundFile? = try {
    // An exception is reported through AdUtils.reportError before null is returned.
    SoundFile.create(audio.path)
} catch (e: Exception) {
    AdUtils.reportError(e)
    null
}
