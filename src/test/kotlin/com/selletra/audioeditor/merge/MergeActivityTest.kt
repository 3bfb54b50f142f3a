/*
 * Tests the merge screen and holds helpers that the cutter and mix tests share. The helpers add
 * two songs as media rows, pick files from a home entry, and save under the offered name. They
 * also run the conversion service through to its result. A test goes from the home screen to the
 * multi picker, then the editor and the name dialog, then the progress screen and service, and
 * finally reads the output file. The merge tests check that the output follows pick order and that
 * save needs two files.
 */
package com.selletra.audioeditor.merge

import ad.loader.AdCache
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.audio.ringtone.TestMediaProvider
import app.audio.ringtone.idleUntil
import app.audio.ringtone.writeWav
import app.core.base.AppContext
import com.selletra.audioeditor.audiopicker.MultiPickerActivity
import com.selletra.audioeditor.convert.ConvertProcessActivity
import com.selletra.audioeditor.convert.ConvertService
import com.selletra.audioeditor.main.openFromHome
import com.selletra.ringtone.mp3.editor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ws.schild.jave.MultimediaObject
import java.io.File
import java.time.Duration

/** Two device files as MediaStore lists them, "One" (1 s) then "Two" (2 s); returns their rows' uris. */
fun TestMediaProvider.addTwoSongs(folder: TemporaryFolder): List<Uri> = listOf(
    add(writeWav(folder.newFile("one.wav"), 1), "One", "Ann", 1_000),
    add(writeWav(folder.newFile("two.wav"), 2), "Two", "Bob", 2_000)
)

/**
 * Opens the multi picker from the home screen's [entry] as the user does, ticks the rows at
 * [rows] in that order, checks that confirm waits for the second tick and shows the picker's
 * interstitial (which the home screen loaded) after a progress wait, and returns what it opens.
 */
fun pickFromEntry(entry: Int, vararg rows: Int): Intent {
    // READ_MEDIA_AUDIO is granted before the entry is tapped so the picker can list the rows.
    val picker = Robolectric.buildActivity(MultiPickerActivity::class.java, openFromHome(entry, Manifest.permission.READ_MEDIA_AUDIO)).setup().get()
    val list = picker.findViewById<RecyclerView>(R.id.recycler_view)
    // The list fills after setup, so the test waits for its first child.
    idleUntil { list.childCount > 0 }
    val confirm = picker.findViewById<View>(R.id.confirm)
    // Confirm is checked before each tick: disabled before the first and second, and enabled only
    // from the third on. So with two rows it is never seen enabled inside the loop.
    rows.forEachIndexed { i, row ->
        assertEquals(i >= 2, confirm.isEnabled)
        list.getChildAt(row).performClick()
    }
    // The ad unit the home screen cached must still be cached before confirm and gone after the
    // wait, showing the interstitial used it.
    val adUnit = "YOUR_APPLOVIN_UNIT_ID_4"
    assertTrue(AdCache.isCached(adUnit))
    confirm.performClick()
    assertTrue(ShadowDialog.getLatestDialog().isShowing)
    // Two seconds of looper time run the progress wait to its end, after which the dialog is no
    // longer showing.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    assertFalse(ShadowDialog.getLatestDialog().isShowing)
    assertFalse(AdCache.isCached(adUnit))
    return shadowOf(picker).nextStartedActivity
}

/** Saves from [screen]'s save button under the name the dialog offers, runs the conversion, returns the output. */
fun saveAndConvert(screen: Activity, offeredName: String): File {
    val app = AppContext.get()
    shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    screen.findViewById<View>(R.id.save).performClick()
    val dialog = ShadowDialog.getLatestDialog()
    // The offered name joins the picked titles in pick order: rows 1 then 0 give Two_One.
    assertEquals(offeredName, dialog.findViewById<EditText>(R.id.file_alias).text.toString())
    dialog.findViewById<View>(R.id.confirm).performClick()
    // The editor finishes as soon as the name is confirmed; runConversion then reads the progress
    // screen and service the app recorded.
    assertTrue(screen.isFinishing)
    return runConversion().getSerializableExtra("key_file") as File
}

/** Runs the conversion a save started, on its progress screen; returns what that screen starts when done. */
fun runConversion(): Intent {
    val app = AppContext.get()
    // Robolectric only records the starts, so the progress screen is built first, then the service
    // is created and given the start command by hand.
    val progress = Robolectric.buildActivity(ConvertProcessActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    Robolectric.buildService(ConvertService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
    // The progress screen finishing marks the end of the conversion; it is taken down before its
    // started activity is read.
    idleUntil { progress.get().isFinishing }
    progress.pause().stop().destroy()
    return shadowOf(progress.get()).nextStartedActivity
}

@RunWith(RobolectricTestRunner::class)
class MergeActivityTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun mergeJoinsThePickedFilesInTheOrderTheyWerePicked() {
        TestMediaProvider.install().addTwoSongs(folder)
        // Rows 1 then 0: "Two" is picked before "One", so the offered name is Two_One.
        val opens = pickFromEntry(R.id.merge, 1, 0)
        assertEquals(MergeActivity::class.java.name, opens.component?.className)
        val merge = Robolectric.buildActivity(MergeActivity::class.java, opens).setup().get()

        val output = saveAndConvert(merge, "Two_One")
        assertEquals("Two_One.mp3", output.name)
        // 2 s plus 1 s of input gives 3000 ms, within 150 ms.
        assertEquals(3_000.0, MultimediaObject(output).info.duration.toDouble(), 150.0)
    }

    @Test
    fun saveStaysDisabledBelowTwoFiles() {
        TestMediaProvider.install().addTwoSongs(folder)
        val merge = Robolectric.buildActivity(MergeActivity::class.java, pickFromEntry(R.id.merge, 0, 1)).setup().get()
        val save = merge.findViewById<View>(R.id.save)
        val list = merge.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { list.childCount == 2 }
        assertTrue(save.isEnabled)

        // Deleting the first row, "One", leaves one file, below the two that save needs.
        list.getChildAt(0).findViewById<View>(R.id.delete).performClick()
        idleUntil { list.childCount == 1 }
        assertFalse(save.isEnabled)
        assertEquals(listOf("Two"), (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title).text })
    }
}
