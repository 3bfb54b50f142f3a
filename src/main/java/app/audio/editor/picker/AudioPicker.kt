/*
 * Helpers for the audio pickers: a MediaStore query for every audio row, an adapter hook that
 * toggles the empty text, and an action that opens the multi picker. MultiPickerAction starts the
 * query on the IO dispatcher and stores the Deferred in MultiPickerActivity.pendingAudios before
 * launching the activity. The query therefore runs while the picker starts, and the picker can
 * await its result.
 */
package app.audio.editor.picker

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.provider.MediaStore.Audio.Media
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.audio.ringtone.collectionUri
import app.core.base.AppContext
import com.selletra.audioeditor.audiopicker.AudioEntity
import com.selletra.audioeditor.audiopicker.MultiPickerActivity
import com.selletra.ringtone.mp3.editor.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/** Shows the screen's `empty` text whenever the adapter holds no rows. */
fun RecyclerView.Adapter<*>.attach(activity: Activity) {
    // Without an empty view on the screen, no observer is registered.
    val empty = activity.findViewById<View>(R.id.empty) ?: return
    registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            empty.visibility = if (itemCount == 0) View.VISIBLE else View.GONE
        }

        // The parameter itemCount shadows the adapter's, so removals delegate to onChanged, which
        // reads the adapter's count.
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = onChanged()
    })
}

/** Every audio file MediaStore lists, newest first: what the pickers show. */
fun loadAudios(): List<AudioEntity> {
    val columns = arrayOf(Media._ID, Media.TITLE, Media.DATA, Media.SIZE, Media.DATE_ADDED, Media.DURATION, Media.ARTIST)
    // Rows are sorted newest first by DATE_ADDED. A null cursor gives an empty list.
    val cursor = AppContext.get().contentResolver.query(collectionUri, columns, null, null, "${Media.DATE_ADDED} DESC")
        ?: return emptyList()
    return cursor.use {
        // The sequence steps the cursor until moveToNext is false. toMutableList reads every row
        // inside use, so the cursor is closed only after the last row. Column indexes follow the
        // columns array, from 0 for _ID to 6 for ARTIST.
        generateSequence { if (it.moveToNext()) it else null }.map { row ->
            AudioEntity(ContentUris.withAppendedId(collectionUri, row.getLong(0))).apply {
                id = row.getLong(0)
                name = row.getString(1)
                path = row.getString(2)
                size = row.getLong(3)
                date = row.getLong(4)
                duration = row.getLong(5)
                artist = row.getString(6)
            }
        }.toMutableList()
    }
}

/** The Merge and Mix entries' opener: starts the audio query and opens the multi picker for [target]. */
class MultiPickerAction(
    private val min: Int,
    private val max: Int,
    private val target: Class<*>,
    private val host: FragmentActivity
) : () -> Unit {
    override fun invoke() {
        // The query starts before the activity launches. Its scope is not tied to the host, so the
        // query keeps running even if the host goes away.
        MultiPickerActivity.pendingAudios = CoroutineScope(Dispatchers.IO).async { loadAudios() }
        host.startActivity(
            Intent(host, MultiPickerActivity::class.java).putExtra("key_min_count", min)
                .putExtra("key_max_count", max).putExtra("key_target", target)
        )
    }
}
