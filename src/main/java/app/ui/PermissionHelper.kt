/*
 * Requests runtime permissions and starts activities for a result through launchers registered on
 * the activity's result registry at call time. requestPermissionsWithFallback either calls
 * onGranted at once or launches a multiple-permission request whose result map goes to a
 * PermissionResultHandler; requestMediaPermissions and requestPostNotifications pick the
 * permission set by SDK level before calling it.
 */
@file:JvmName("PermissionHelper")

package app.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import app.util.arePermissionsGranted

/**
 * Stored under the key requestedNotificationPermission in the preference file named by the package
 * name, defaulting to false.
 */
private var requestedNotificationPermission by PreferenceProperty(false)

fun FragmentActivity.requestPostNotifications(block: () -> Unit) {
    // Below API 33 there is no runtime notification permission, so block runs directly, as it also
    // does once the flag is set.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !requestedNotificationPermission) {
        requestRuntimePermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS)
        ) {
            // requestRuntimePermissions passes block for every outcome, so the flag is set whether
            // the user grants or denies.
            requestedNotificationPermission = true
            block()
        }
    } else {
        block()
    }
}

private enum class MediaType { Video, Image, Audio }

/** Asks for [permissions] once; [block] runs whatever the answer. */
private fun FragmentActivity.requestRuntimePermissions(permissions: Array<String>, block: () -> Unit) =
    requestPermissionsWithFallback(permissions, block, block, block)

fun FragmentActivity.launchIntentSafely(
    intent: Intent,
    callback: (code: Int, data: Intent?) -> Unit
) {
    val launcher = registerLauncher(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultCallback {
            callback(it.resultCode, it.data)
        }
    )
    try {
        launcher.launch(intent)
    } catch (e: Exception) {
        // A launch that throws still reaches the callback, as RESULT_CANCELED with null data.
        callback(Activity.RESULT_CANCELED, null)
    }
}

fun <I, O> FragmentActivity.registerLauncher(
    contract: ActivityResultContract<I, O>,
    callback: ActivityResultCallback<O>
): ActivityResultLauncher<I> {
    val launcher: ActivityResultLauncher<I>
    // The key joins the activity class name with the current time in milliseconds, so calls in
    // different milliseconds register separate entries.
    val launcherKey = "${this::class.java.simpleName}_${System.currentTimeMillis()}"
    val viewTagCallback = ViewTagCallback(window?.decorView, callback)
    // This register overload takes no LifecycleOwner, so it can be called at any point in the
    // activity's lifecycle; the launcher is then handed to a LifecycleViewCallback observing this
    // activity.
    launcher = activityResultRegistry.register(launcherKey, contract, viewTagCallback)
    LifecycleViewCallback(window?.decorView, launcher).let {
        lifecycle.addObserver(it)
    }
    return launcher
}

/**
 * 按系统版本请求读取存储或媒体权限
 */
fun FragmentActivity.requestMediaPermissions(
    callback: () -> Unit,
) {
    // Only Audio is listed, so on API 33 and up the request is READ_MEDIA_AUDIO alone.
    val mediaPermissions = arrayOf<MediaType>(MediaType.Audio).map {
        when (it) {
            MediaType.Video -> Manifest.permission.READ_MEDIA_VIDEO
            MediaType.Image -> Manifest.permission.READ_MEDIA_IMAGES
            MediaType.Audio -> Manifest.permission.READ_MEDIA_AUDIO
        }
    }.toTypedArray()

    // For example, API 29 to 32 asks for READ_EXTERNAL_STORAGE only, while below 29 both write and
    // read storage are asked.
    val requested = when {
        Build.VERSION.SDK_INT < Build.VERSION_CODES.Q -> {
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        Build.VERSION.SDK_INT in Build.VERSION_CODES.Q..Build.VERSION_CODES.S_V2  -> {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        else -> mediaPermissions
    }
    requestPermissionsWithFallback(requested,onGranted = callback)
}

fun FragmentActivity.requestPermissionsWithFallback(
    permissions: Array<String>,
    onFallback: (() -> Unit)? = null,
    onPermanentlyDenied: (() -> Unit)? = null,
    onGranted: () -> Unit
) {
    // When everything is already granted, onGranted runs synchronously and no launcher is
    // registered.
    if (permissions.arePermissionsGranted()) {
        onGranted()
    } else {
        val resultHandler = PermissionResultHandler(onGranted, onPermanentlyDenied, this, onFallback, permissions)
        val launcher =
            registerLauncher(ActivityResultContracts.RequestMultiplePermissions(), ActivityResultCallback { resultHandler(it) })
        try {
            launcher.launch(permissions)
        } catch (e: Exception) {
            // A failed launch is reported to the handler as every permission denied.
            resultHandler(permissions.associate { it to false })
        }
    }
}
