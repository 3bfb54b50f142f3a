/*
 * Collects shared helpers. Kotlin reaches them as top-level functions, and Java through the
 * @JvmStatic members of AdUtils. Nearly all of them resolve resources, permissions and display
 * metrics through the application context from AppContext, so they work without an activity in
 * hand. The top-level functions at the end only forward to AdUtils.
 */
package app.util

import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.os.Environment
import android.util.Log
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.core.base.AppContext
import com.selletra.ringtone.mp3.editor.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.roundToInt

/**
 * Small helpers shared by the screens, the ads and the background jobs.
 */
object AdUtils {

    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    /** Reports a non-fatal error; there is no crash-report service, so it is logged. */
    @JvmStatic
    @JvmOverloads
    fun reportError(e: Throwable? = null) {
        // A null error is replaced by a fresh Throwable, so the log still carries a stack trace of
        // this call.
        Log.e("AppError", "non-fatal error", e ?: Throwable())
    }

    /**
     * all returns true for an empty array, so asking for no permissions counts as granted.
     */
    @JvmStatic
    fun hasPermissions(permissions: Array<String>): Boolean = permissions.all {
        ContextCompat.checkSelfPermission(AppContext.get(), it) == PackageManager.PERMISSION_GRANTED
    }

    @JvmStatic
    fun onPermissionDenied() {
        // Uses the application context, so the toast shows even with no activity in front.
        Toast.makeText(AppContext.get(), R.string.permission_denied, Toast.LENGTH_SHORT).show()
    }

    /**
     * Scales by the display density, e.g. 16 at density 2.75 gives 44 pixels.
     */
    @JvmStatic
    fun dp(value: Float): Float = value * AppContext.get().resources.displayMetrics.density

    /**
     * Rounds to the nearest pixel, e.g. 3 at density 2.625 gives 7.875 and so 8.
     */
    @JvmStatic
    fun dp(value: Int): Int = dp(value.toFloat()).roundToInt()

    /** Java's form of [launch]: a coroutine of the owner's lifecycle scope. */
    @JvmStatic
    @JvmOverloads
    fun launch(
        owner: LifecycleOwner,
        context: CoroutineContext = EmptyCoroutineContext,
        block: suspend CoroutineScope.() -> Unit
    ): Job = owner.launch(context, block)

    /**
     * Blends toward black by fraction: 0 leaves the color as it is, 1 gives black, and 0.25 moves
     * a quarter of the way.
     */
    @JvmStatic
    fun darkenColor(color: Int, fraction: Float): Int = ColorUtils.blendARGB(color, Color.BLACK, fraction)

    /**
     * Unlike dp, the sp unit also follows the user's font size setting.
     */
    @JvmStatic
    fun sp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, AppContext.get().resources.displayMetrics)

    @JvmStatic
    fun screenWidth(): Int = AppContext.get().resources.displayMetrics.widthPixels

    /**
     * Replaces only the alpha byte, so alpha runs from 0 (transparent) to 255 (opaque).
     */
    @JvmStatic
    fun withAlpha(color: Int, alpha: Int): Int = ColorUtils.setAlphaComponent(color, alpha)

    /**
     * The !! turns a null result for the id into a NullPointerException here.
     */
    @JvmStatic
    fun getDrawable(id: Int): Drawable = ContextCompat.getDrawable(AppContext.get(), id)!!

    @JvmStatic
    fun loadBitmap(id: Int): Bitmap = BitmapFactory.decodeResource(AppContext.get().resources, id)

    /**
     * The args fill the string's format placeholders, as with Context.getString.
     */
    @JvmStatic
    fun getString(id: Int, vararg args: Any?): String = AppContext.get().getString(id, *args)

    @JvmStatic
    @JvmOverloads
    fun showToast(text: CharSequence, duration: Int = Toast.LENGTH_SHORT) = Toast.makeText(AppContext.get(), text, duration).show()

    /** The error toast of a job that failed. */
    @JvmStatic
    fun showError() = showToast(getString(R.string.operation_failed))

    /** The path shown to the user, the external storage root written as "/SDCard". */
    @JvmStatic
    fun getDisplayPath(file: File): String =
        file.absolutePath.replace(Environment.getExternalStorageDirectory().absolutePath, "/SDCard")

    /** [log] with the parts of the message joined by spaces. */
    @JvmStatic
    fun log(tag: String, vararg msgs: String) = log(tag, msgs.joinToString(" "))

    @JvmStatic
    fun getColor(id: Int): Int = ContextCompat.getColor(AppContext.get(), id)

    /** The activity the view lives in, or null. */
    @JvmStatic
    fun findActivity(view: android.view.View): android.app.Activity? = generateSequence(view.context) {
        (it as? android.content.ContextWrapper)?.baseContext
    }.firstOrNull { it is android.app.Activity } as android.app.Activity?

    @JvmStatic
    fun isValidKey(key: String?): Boolean = !key.isNullOrEmpty()

    /** The open ads mark the activity they cover; nothing in this app reads the mark. */
    @JvmStatic
    fun setAdShowing(activity: android.app.Activity, showing: Boolean) {
    }
}

/**
 * Top-level forms of AdUtils members for Kotlin callers; each one only forwards.
 */
fun log(tag: String, msg: String) = AdUtils.log(tag, msg)

fun Array<String>.arePermissionsGranted() = AdUtils.hasPermissions(this)

fun dp(value: Int) = AdUtils.dp(value)

fun dp(value: Float) = AdUtils.dp(value)

/** A coroutine on the main thread that is cancelled when the owner is destroyed. */
fun LifecycleOwner.launch(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit
): Job = lifecycleScope.launch(context, block = block)

/**
 * Passes no format arguments, so it suits only strings without placeholders.
 */
fun Int.resStr() = AdUtils.getString(this)

fun showError() = AdUtils.showError()

fun noFileMessage() = AdUtils.showToast(AdUtils.getString(R.string.file_not_found))
