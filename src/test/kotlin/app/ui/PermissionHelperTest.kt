/*
 * Exercises requestPermissionsWithFallback on a live main screen, and each callback appends to
 * calls so a test can read back which ones ran. answer plays the system dialog: it grants the
 * accepted permissions in the shadow application, hands the activity the result intent the
 * framework would deliver, and drains the main looper so posted callbacks run before the asserts.
 * A denial without rationale is treated as permanent and leads to the app's settings page.
 */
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
    /**
     * Built anew for every test, since JUnit makes a new instance for each test method.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val calls = mutableListOf<String>()

    /**
     * withFallback = false passes a null onFallback, which is the case that ends in a toast.
     */
    private fun request(withFallback: Boolean = true, permissions: Array<String> = arrayOf(permission)) = activity.requestPermissionsWithFallback(
        permissions,
        onFallback = if (withFallback) ({ calls += "fallback" }) else null,
    ) { calls += "granted" }

    /** Answers the system permission dialog the way the framework delivers the answer; none at all for a cancelled one. */
    private fun answer(vararg granted: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission
        // With no answers this takes nothing, so empty name and result arrays reach the activity,
        // as they would for a cancelled dialog.
        val names = request.requestedPermissions.take(granted.size).toTypedArray()
        // Granting in the shadow application makes later permission checks, such as the second
        // request in the first test, see the grant.
        names.filterIndexed { i, _ -> granted[i] }.forEach { shadowOf(activity.application).grantPermissions(it) }
        val results = granted.map { if (it) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }.toIntArray()
        val data = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results)
        // dispatchRequestPermissionsResult is not public, so reflection calls it, using the
        // recorded request code so the result reaches the matching request.
        ReflectionHelpers.callInstanceMethod<Unit>(activity, "dispatchRequestPermissionsResult",
            ClassParameter.from(Int::class.java, request.requestCode), ClassParameter.from(Intent::class.java, data))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun grantedRunsAtOnceOrAfterTheAnswer() {
        request()
        answer(true)
        // The permission is already granted, so this call runs the callback without a dialog.
        request()
        assertEquals(listOf("granted", "granted"), calls)
    }

    @Test
    fun deniedWithRationaleFallsBackOrToasts() {
        activity.packageManager.let { shadowOf(it).setShouldShowRequestPermissionRationale(permission, true) }
        request()
        answer(false)
        assertEquals(listOf("fallback"), calls)
        request(withFallback = false)
        answer(false)
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun oneGrantedOneDeniedWithRationaleOrACancelledRequestFallsBack() {
        val contacts = arrayOf(permission, Manifest.permission.WRITE_CONTACTS)
        activity.packageManager.let { shadowOf(it).setShouldShowRequestPermissionRationale(contacts[1], true) }
        request(permissions = contacts)
        answer(true, false)
        assertEquals(listOf("fallback"), calls)
        request(permissions = contacts)
        answer()
        assertEquals(listOf("fallback", "fallback"), calls)
    }

    @Test
    fun permanentlyDeniedOpensSettingsThenChecksAgain() {
        request()
        // No rationale was set, so this denial counts as permanent.
        answer(false)
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        assertEquals("package:" + activity.packageName, settings.intent.dataString)
        assertNull(calls.firstOrNull())
        shadowOf(activity.application).grantPermissions(permission)
        // Even a cancelled return from settings triggers a fresh check, and that check now finds
        // the grant.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        assertEquals(listOf("granted"), calls)
    }
}
