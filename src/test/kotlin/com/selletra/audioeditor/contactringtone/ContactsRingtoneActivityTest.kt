/*
 * Drives the contact ringtone screen over an in-memory contacts provider and the test media
 * provider. ringtone adds a media row that opens to a short ID3 stream and that ShadowMediaPlayer
 * can play. open uses the home entry with both contacts permissions, waits for the contacts load
 * to finish, and then builds the screen. The tests cover one row per contact despite several phone
 * rows, search by the start of the name, writing a picked ringtone to every phone row, a rejected
 * write answered with a dialog, and previews that stop each other.
 */
package com.selletra.audioeditor.contactringtone

import ad.loader.AdCache
import android.Manifest.permission.READ_CONTACTS
import android.Manifest.permission.WRITE_CONTACTS
import android.app.Activity
import android.content.Intent
import android.media.AudioManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.audio.ringtone.TestMediaProvider
import app.core.base.AppContext
import com.selletra.audioeditor.main.openFromHome
import com.selletra.ringtone.mp3.editor.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ContactsRingtoneActivityTest {
    /**
     * Both providers are installed for every test, since JUnit builds a new instance per test
     * method.
     */
    private val contacts = TestContactsProvider.install()
    private val media = TestMediaProvider.install()
    private val chime = ringtone("Chime")
    private val bell = ringtone("Bell")

    @Before
    fun setUp() {
        AdCache.cache.clear()
        // Makes the system default ringtone playable as well, because contacts without their own
        // ringtone show it.
        playable(Settings.System.DEFAULT_RINGTONE_URI)
    }

    /** A media row titled [title] whose sound can be opened and played. */
    private fun ringtone(title: String): Uri =
        media.add(File(title), title)
            .also { shadowOf(AppContext.get().contentResolver).registerInputStream(it, "ID3".byteInputStream()) }
            .also { playable(it) }

    /**
     * MediaInfo(3000, 0) means 3000 ms long with no preparation delay.
     */
    private fun playable(uri: Uri) = ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppContext.get(), uri), MediaInfo(3000, 0))

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The home screen's Contact ringtones entry, with the contacts permissions granted. */
    private fun open(): ActivityController<ContactsRingtoneActivity> {
        val intent = openFromHome(R.id.contacts, READ_CONTACTS, WRITE_CONTACTS)
        // contactsTask is set once the home entry starts the load. Awaiting it means setup already
        // has every contact.
        runBlocking { ContactsRingtoneActivity.contactsTask!!.await() }
        return Robolectric.buildActivity(ContactsRingtoneActivity::class.java, intent).setup().also { idle() }
    }

    private fun ContactsRingtoneActivity.rows(): List<View> =
        findViewById<RecyclerView>(R.id.recycler_view).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    private fun View.text() = "${findViewById<TextView>(R.id.title).text}: ${findViewById<TextView>(R.id.ringtone).text}"

    private fun View.preview() = findViewById<CheckBox>(R.id.operation)

    /** Taps row [row] and answers the system ringtone picker with [picked]; returns the picker's intent. */
    private fun pick(screen: ContactsRingtoneActivity, row: Int, picked: Uri): Intent {
        screen.rows()[row].performClick()
        val request = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, request.action)
        // Answers the way the system picker does, with the picked uri under
        // EXTRA_RINGTONE_PICKED_URI.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked))
        idle()
        return request
    }

    @Test
    fun eachContactShowsOnceWithItsRingtoneTitle() {
        contacts.addPhone("1", "Ann", chime)
        // A second phone row for contact 1 must not add a second list row.
        contacts.addPhone("1", "Ann", chime)
        contacts.addPhone("2", "Bob", null)
        // A ringtone whose sound can't be opened counts as the default one.
        contacts.addPhone("3", "Cy", Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "99"))
        val rows = open().get().rows().map { it.text() }
        assertEquals(listOf("Ann: Chime", "Bob: Default (None)", "Cy: Default (None)"), rows)
    }

    @Test
    fun searchFindsANameByItsStartAndClearingShowsEveryContact() {
        contacts.addPhone("1", "Dana Scully", chime)
        contacts.addPhone("2", "Eli", null)
        contacts.addPhone("3", "Fay Wray", bell)
        val screen = open().get()
        val search = screen.findViewById<Toolbar>(R.id.toolbar).menu.getItem(0).actionView as SearchView
        val empty = screen.findViewById<View>(R.id.empty)
        // "fay" matches the start of Fay Wray despite the different case.
        search.setQuery("fay", false)
        idle()
        assertEquals(listOf("Fay Wray: Bell"), screen.rows().map { it.text() })
        // "Wray" starts only the second word, so nothing matches and the empty view shows.
        search.setQuery("Wray", false)
        idle()
        assertEquals(emptyList<String>(), screen.rows())
        assertEquals(View.VISIBLE, empty.visibility)

        search.setQuery("", false)
        idle()
        // Clearing the query brings back every contact in the order they were added.
        assertEquals(listOf("Dana Scully", "Eli", "Fay Wray"), screen.rows().map { it.findViewById<TextView>(R.id.title).text })
        assertEquals(View.GONE, empty.visibility)
    }

    @Test
    fun pickedRingtoneIsWrittenToTheContactAndShown() {
        contacts.addPhone("1", "Ann", chime)
        contacts.addPhone("2", "Bob", null)
        contacts.addPhone("2", "Bob", null)
        val screen = open().get()
        val picker = pick(screen, 1, bell)
        // Bob has no ringtone, so the picker opens on the system default.
        assertEquals(Settings.System.DEFAULT_RINGTONE_URI, picker.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI))
        // Both of Bob's phone rows now carry Bell.
        assertEquals(listOf("$bell", "$bell"), contacts.ringtonesOf("2"))
        assertEquals("Bob: Bell", screen.rows()[1].text())
    }

    @Test
    fun failedUpdateShowsTheCantSetDialogAndKeepsTheRow() {
        contacts.addPhone("1", "Ann", chime)
        // Every update now throws SecurityException.
        contacts.denyUpdates = true
        val screen = open().get()
        // The home screen loaded ad_main_interstitial, which shows after a progress wait.
        assertTrue(AdCache.isCached("YOUR_ADMOB_UNIT_ID_2"))
        pick(screen, 0, bell)
        // Two seconds of looper time let the progress wait end and the ad show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The shown ad has left the cache.
        assertFalse(AdCache.isCached("YOUR_ADMOB_UNIT_ID_2"))
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().single()
        assertEquals(screen.getString(R.string.cant_set_ringtone), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Nothing was written, and the row still shows Chime.
        assertEquals(listOf("$chime"), contacts.ringtonesOf("1"))
        assertEquals("Ann: Chime", screen.rows()[0].text())
    }

    @Test
    fun onePreviewPlaysAtATimeAndPausingStopsIt() {
        // Ringtones sound only while the ring volume is up.
        AppContext.get().getSystemService(AudioManager::class.java).setStreamVolume(AudioManager.STREAM_RING, 5, 0)
        val players = mutableListOf<ShadowMediaPlayer>()
        // Collects every player the screen creates, in order, so the newest one is players.last().
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
        contacts.addPhone("1", "Ann", chime)
        contacts.addPhone("2", "Bob", bell)
        val controller = open()
        val rows = controller.get().rows()
        rows[0].preview().performClick()
        val ann = players.last()
        assertEquals(State.STARTED, ann.state)

        rows[1].preview().performClick()
        idle()
        // Starting Bob's preview ends Ann's player and unchecks her box.
        assertEquals(State.END, ann.state)
        assertFalse(rows[0].preview().isChecked)
        val bob = players.last()
        assertEquals(State.STARTED, bob.state)

        controller.pause()
        idle()
        // Pausing the screen also ends the playing preview.
        assertEquals(State.END, bob.state)
        assertFalse(rows[1].preview().isChecked)
    }
}
