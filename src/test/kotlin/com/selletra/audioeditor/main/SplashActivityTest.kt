/*
 * Checks where the launcher start leads: Splash finishes at once and opens the home screen. The
 * home screen shows an update dialog only when the versionCode extra is newer. launch passes that
 * extra and builds both screens in turn. openFromHome is a shared helper that other tests use to
 * reach a picker or editor from the home screen's entries.
 */
package com.selletra.audioeditor.main

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/** Opens the home screen, grants [permissions], taps its entry [entryId] and returns the intent that starts. */
internal fun openFromHome(entryId: Int, vararg permissions: String): Intent {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    shadowOf(main.application).grantPermissions(*permissions)
    main.findViewById<View>(entryId).performClick()
    return shadowOf(main).nextStartedActivity
}

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    /** Starts the app as the launcher does and returns the screen Splash opens. */
    private fun launch(versionCode: String?): MainActivity {
        // The tests pass null, 99, 34 and abc; only 99 leads to a dialog.
        val start = Intent(Intent.ACTION_MAIN).putExtra("versionCode", versionCode)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, start).setup().get()
        // Splash has already finished by the end of setup, with no looper time run.
        assertTrue(splash.isFinishing)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // Idling lets the home screen show any dialog it posts.
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /** The README's start command: prints the screen the app opens and writes its picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun opensMainScreen() {
        val main = launch(null)
        println("Opened: ${main.javaClass.simpleName}")
        val root = main.window.decorView
        // coerceAtLeast(1) keeps createBitmap from throwing if the decor view has no laid-out
        // size.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory the tests run in.
        val picture = File("target/main-screen.png")
        FileOutputStream(picture).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: ${picture.absolutePath}")
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun newerVersionShowsUpdateDialogOnMainScreen() {
        // 99 counts as newer than the app's version, so the update dialog shows.
        val main = launch("99")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(main.getString(com.selletra.ringtone.mp3.editor.R.string.update_message),
            dialog.findViewById<TextView>(android.R.id.message)?.text.toString())
    }

    @Test
    fun currentOrNonNumericVersionShowsNoDialog() {
        // Both launches run in one test, and the single check after them finds no dialog from
        // either.
        launch("34")
        launch("abc")
        assertNull(ShadowDialog.getLatestDialog())
    }
}
