package app.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import com.selletra.audioeditor.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
class PermissionHelperTest {
    private val permission = Manifest.permission.READ_CONTACTS
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val calls = mutableListOf<String>()

    private fun request(withFallback: Boolean = true) = activity.requestPermissionsWithFallback(
        arrayOf(permission),
        onFallback = if (withFallback) ({ calls += "fallback" }) else null,
    ) { calls += "granted" }

    /** Answers the system permission dialog the way the framework delivers the answer. */
    private fun answer(granted: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        if (granted) shadowOf(activity.application).grantPermissions(permission)
        val data = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(result))
        ReflectionHelpers.callInstanceMethod<Unit>(activity, "dispatchRequestPermissionsResult",
            ClassParameter.from(Int::class.java, request.requestCode), ClassParameter.from(Intent::class.java, data))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun grantedRunsAtOnceOrAfterTheAnswer() {
        request()
        answer(granted = true)
        request()
        assertEquals(listOf("granted", "granted"), calls)
    }

    @Test
    fun deniedWithRationaleFallsBackOrToasts() {
        activity.packageManager.let { shadowOf(it).setShouldShowRequestPermissionRationale(permission, true) }
        request()
        answer(granted = false)
        assertEquals(listOf("fallback"), calls)
        request(withFallback = false)
        answer(granted = false)
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun permanentlyDeniedOpensSettingsThenChecksAgain() {
        request()
        answer(granted = false)
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        assertEquals("package:" + activity.packageName, settings.intent.dataString)
        assertNull(calls.firstOrNull())
        shadowOf(activity.application).grantPermissions(permission)
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        assertEquals(listOf("granted"), calls)
    }
}
