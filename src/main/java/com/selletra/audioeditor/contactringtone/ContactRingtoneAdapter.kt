/*
 * Keeps the one playing preview in two fields: the Ringtone, and the contact with its row
 * position. Checking a row stops any earlier preview and refreshes that row so its box unchecks;
 * stopping clears both fields.
 */
package com.selletra.audioeditor.contactringtone

import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.core.base.AppContext
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selletra.ringtone.mp3.editor.R
import d.e.a.contact.ContactEntity

/**
 * The contacts list: each row shows the contact's name and ringtone title, and its `operation`
 * CheckBox plays that ringtone as a preview. One preview plays at a time; unchecking it, or the
 * screen pausing, stops it.
 */
class ContactRingtoneAdapter : BaseQuickAdapter<ContactEntity, BaseViewHolder>(R.layout.item_contact_ringtone),
    DefaultLifecycleObserver {
    /** The contact whose ringtone plays, with its row position. */
    var checkedItem: Pair<ContactEntity, Int>? = null
    private var ringtone: Ringtone? = null

    override fun convert(helper: BaseViewHolder, item: ContactEntity) {
        helper.getView<TextView>(R.id.title).text = item.name
        helper.getView<TextView>(R.id.ringtone).text = item.ringtoneName
        helper.getView<CheckBox>(R.id.operation).apply {
            // Restoring the state while binding must not start or stop a preview.
            setOnCheckedChangeListener(null)
            // Compared by ContactEntity equality, so a recycled view shows as checked only for the
            // playing contact.
            isChecked = checkedItem?.first == item
            setOnCheckedChangeListener { _, checked ->
                if (checked) play(item, helper.layoutPosition) else if (checkedItem?.first == item) stop()
            }
        }
    }

    private fun play(item: ContactEntity, position: Int) {
        // Refreshing the old row rebinds it with its listener detached, so its box unchecks
        // without stopping anything further.
        stop()?.let { notifyItemChanged(it) }
        // The ringtone uri may be a settings uri (the default ringtone), which Ringtone resolves.
        ringtone = RingtoneManager.getRingtone(AppContext.get(), Uri.parse(item.ringtoneUri))?.apply { play() }
        // Set even when getRingtone gave null, so the row stays checked though nothing sounds. The
        // position is the one at the time of the tap.
        checkedItem = item to position
    }

    /** Stops the preview; returns the position of the row that played, or null. */
    private fun stop(): Int? {
        ringtone?.stop()
        ringtone = null
        // Returns the old position and clears the pair in one expression, so the caller can
        // refresh the row that played.
        return checkedItem?.second.also { checkedItem = null }
    }

    override fun onPause(owner: LifecycleOwner) {
        // Runs only while this adapter observes a lifecycle. The row that played is refreshed, so
        // its box shows as unchecked.
        stop()?.let { notifyItemChanged(it) }
    }
}
