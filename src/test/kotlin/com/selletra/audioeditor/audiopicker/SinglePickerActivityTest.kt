/*
 * Checks the single-file audio picker as reached from the home screen's Cut entry. The test media
 * provider lists a real WAV and a path with no file behind it. Rows are read from the laid-out
 * RecyclerView children as a title and an artist · mm:ss line. Typing into the toolbar's
 * SearchView narrows the rows and shows the empty view when none match, clearing the query
 * restores both, and tapping a row whose file is gone removes that row and toasts file_not_found.
 */
package com.selletra.audioeditor.audiopicker

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.audio.ringtone.TestMediaProvider
import app.audio.ringtone.idleUntil
import app.audio.ringtone.writeWav
import com.selletra.audioeditor.main.openFromHome
import com.selletra.ringtone.mp3.editor.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Opens the picker as the user does, from the home screen's Cut entry, and waits for its rows. */
fun openPickerFromCutEntry(): SinglePickerActivity {
    val picker = Robolectric.buildActivity(SinglePickerActivity::class.java, openFromHome(R.id.cut, Manifest.permission.READ_MEDIA_AUDIO)).setup().get()
    // Waits until at least one row is laid out.
    idleUntil { picker.rows().isNotEmpty() }
    return picker
}

/** The rows on screen, each as "title | info". */
fun SinglePickerActivity.rows(): List<String> {
    // Drains the main looper first so that pending list updates are laid out before the children
    // are read.
    ShadowLooper.idleMainLooper()
    val list = findViewById<RecyclerView>(R.id.recycler_view)
    // Only attached children count, which are the rows actually on screen.
    return (0 until list.childCount).map { list.getChildAt(it) }.map {
        "${it.findViewById<TextView>(R.id.title).text} | ${it.findViewById<TextView>(R.id.info).text}"
    }
}

@RunWith(RobolectricTestRunner::class)
class SinglePickerActivityTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun listsTheDeviceAudioFiltersItAndDropsAFileThatIsGone() {
        val media = TestMediaProvider.install()
        // 61 000 ms shows as 01:01.
        media.add(writeWav(folder.newFile("song.wav"), 1), "Song", "Ann", 61_000)
        // No file is ever written at this path.
        media.add(File(folder.root, "gone.mp3"), "Gone", "Bob", 2_000)
        val picker = openPickerFromCutEntry()
        assertEquals(listOf("Song | Ann · 01:01", "Gone | Bob · 00:02"), picker.rows())

        val search = picker.findViewById<Toolbar>(R.id.toolbar).menu.getItem(0).actionView as SearchView
        // "bo" matches only Bob's row, so the filter covers the artist and ignores case.
        search.setQuery("bo", false)
        assertEquals(listOf("Gone | Bob · 00:02"), picker.rows())
        search.setQuery("x", false)
        assertEquals(emptyList<String>(), picker.rows())
        assertEquals(View.VISIBLE, picker.findViewById<View>(R.id.empty).visibility)
        search.setQuery("", false)
        assertEquals(2, picker.rows().size)
        assertEquals(View.GONE, picker.findViewById<View>(R.id.empty).visibility)

        // Child 1 is the Gone row, whose file does not exist.
        picker.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(1).performClick()
        assertEquals(listOf("Song | Ann · 01:01"), picker.rows())
        assertEquals(picker.getString(R.string.file_not_found), ShadowToast.getTextOfLatestToast())
    }
}
