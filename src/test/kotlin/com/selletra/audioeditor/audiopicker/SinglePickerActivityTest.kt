package com.selletra.audioeditor.audiopicker

import android.Manifest
import android.content.ContentValues
import android.net.Uri
import android.provider.MediaStore.Audio.Media
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.audio.ringtone.TestMediaProvider
import app.audio.ringtone.collectionUri
import app.audio.ringtone.idleUntil
import app.audio.ringtone.writeWav
import app.core.base.AppContext
import com.selletra.audioeditor.main.MainActivity
import com.selletra.ringtone.mp3.editor.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File

/** A device audio file as MediaStore lists it; returns its row's uri. */
fun TestMediaProvider.addAudio(file: File, title: String, artist: String, durationMs: Long): Uri =
    insert(collectionUri, ContentValues().apply {
        put(Media.TITLE, title)
        put(Media.ARTIST, artist)
        put(Media.DATA, file.path)
        put(Media.SIZE, file.length())
        put(Media.DURATION, durationMs)
    })

/** Opens the picker as the user does, from the home screen's Cut entry, and waits for its rows. */
fun openPickerFromCutEntry(): SinglePickerActivity {
    shadowOf(AppContext.get()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    main.findViewById<View>(R.id.cut).performClick()
    val picker = Robolectric.buildActivity(SinglePickerActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    idleUntil { picker.rows().isNotEmpty() }
    return picker
}

/** The rows on screen, each as "title | info". */
fun SinglePickerActivity.rows(): List<String> {
    ShadowLooper.idleMainLooper()
    val list = findViewById<RecyclerView>(R.id.recycler_view)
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
        media.addAudio(writeWav(folder.newFile("song.wav"), 1), "Song", "Ann", 61_000)
        media.addAudio(File(folder.root, "gone.mp3"), "Gone", "Bob", 2_000)
        val picker = openPickerFromCutEntry()
        assertEquals(listOf("Song | Ann · 01:01", "Gone | Bob · 00:02"), picker.rows())

        val search = picker.findViewById<Toolbar>(R.id.toolbar).menu.getItem(0).actionView as SearchView
        search.setQuery("bo", false)
        assertEquals(listOf("Gone | Bob · 00:02"), picker.rows())
        search.setQuery("x", false)
        assertEquals(emptyList<String>(), picker.rows())
        assertEquals(View.VISIBLE, picker.findViewById<View>(R.id.empty).visibility)
        search.setQuery("", false)
        assertEquals(2, picker.rows().size)
        assertEquals(View.GONE, picker.findViewById<View>(R.id.empty).visibility)

        picker.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(1).performClick()
        assertEquals(listOf("Song | Ann · 01:01"), picker.rows())
        assertEquals(picker.getString(R.string.file_not_found), ShadowToast.getTextOfLatestToast())
    }
}
