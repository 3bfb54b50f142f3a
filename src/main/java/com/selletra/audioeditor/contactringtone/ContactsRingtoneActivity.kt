/*
 * Shows the contacts from a shared loading task in a list, lets the toolbar search filter them by
 * name, and on a tap opens the system ringtone picker preset to that contact's current sound. A
 * sound the user picks is written to the contact with setContactRingtone. On success the entity
 * and its row are updated in place; on failure a dialog and an interstitial ad appear. If
 * contactsTask is null when the launched block reads it, the list is never filled. onFinishing
 * cancels the task and clears ringtoneNameCache.
 */
package com.selletra.audioeditor.contactringtone

import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.View
import android.widget.CheckBox
import androidx.core.net.toUri
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.selletra.audioeditor.widget.SafeLinearLayoutManager
import com.selletra.ringtone.mp3.editor.R
import com.selletra.audioeditor.base.BaseActivity
import d.e.a.contact.ContactEntity
import com.selletra.audioeditor.widget.SpacingItemDecoration
import app.audio.ringtone.setContactRingtone
import app.audio.ringtone.showCantSetRingtoneDialog
import com.selletra.audioeditor.widget.BackToolbar
import app.util.dp
import app.util.launch
import app.util.log
import app.util.ext.showInterstitialAd
import app.audio.editor.picker.attach
import app.ui.launchIntentSafely
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selletra.audioeditor.widget.setupBackToolbar
import com.selletra.audioeditor.widget.setupSearch
import kotlinx.coroutines.Deferred

class ContactsRingtoneActivity : BaseActivity(), BaseQuickAdapter.OnItemClickListener {
    // The layout's two views, under the names the code reads them by.
    private val toolbar get() = findViewById<BackToolbar>(R.id.toolbar)
    private val recyclerView get() = findViewById<RecyclerView>(R.id.recycler_view)

    /**
     * The first access binds the adapter to recyclerView, so it has to come after setContentView.
     * It also registers the adapter as a lifecycle observer and routes item clicks to this
     * activity.
     */
    val contactAdapter by lazy {
        ContactRingtoneAdapter().apply {
            lifecycle.addObserver(this)
            bindToRecyclerView(recyclerView)
            attach(this@ContactsRingtoneActivity)
            setOnItemClickListener(this@ContactsRingtoneActivity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contacts_ringtone)
        toolbar.setTitle(R.string.contacts_ringtone)
        toolbar.setupBackToolbar()

        // The list is set up only once contacts arrive, so a null task or a null result leaves
        // only the toolbar on screen.
        launch {
            val contacts = contactsTask?.await() ?: return@launch
            recyclerView.apply {
                (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
                setHasFixedSize(true)
                addItemDecoration(SpacingItemDecoration(0, dp(10), bottom = 0))
                layoutManager = SafeLinearLayoutManager(this@ContactsRingtoneActivity, RecyclerView.VERTICAL, false)
                adapter = contactAdapter
                // The listener keeps the full loaded list, so each query filters all contacts, not
                // the results of the last search.
                toolbar.setupSearch(ContactSearchListener(contacts, this@ContactsRingtoneActivity))
                contactAdapter.setNewData(contacts)
            }
        }
    }

    // Item click: opens the system ringtone picker for the tapped contact.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The second value of checkedItem is used as a row position. getViewByPosition gives null
        // for a row that is not laid out, and then nothing is unchecked.
        contactAdapter.checkedItem?.apply {
            val oldCheckBox = contactAdapter.getViewByPosition(second, R.id.operation) as? CheckBox
            oldCheckBox?.isChecked = false
        }

        val currentContact = contactAdapter.getItem(position) ?: return
        // A contact with no ringtoneUri opens no picker; the tap only unchecks the earlier row.
        val existingUri = (currentContact.ringtoneUri ?: return)
        val uri = existingUri.toUri()
        val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER).apply {
            putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
            putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false)
            putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri)
            putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.set_contacts_ringtone))
        }
        launchIntentSafely(intent) { resultCode, data ->
            log("ContactsRingtoneActivity", "intent=${data?.data}")
            val pickedUri = data?.getParcelableExtra<Uri?>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
            // A cancelled picker, or a result without a picked URI, leaves the contact unchanged.
            if (pickedUri == null || resultCode != RESULT_OK) {
                return@launchIntentSafely
            }
            // The contact is read again by the tap's position when the result arrives, and a
            // position no longer in the adapter ends the callback.
            val contact = contactAdapter.getItem(position) ?: return@launchIntentSafely
            val contactUri =
                Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contact.id)

            val ringtoneSet = setContactRingtone(contactUri, pickedUri)
            if (!ringtoneSet) {
                showCantSetRingtoneDialog(this@ContactsRingtoneActivity)
                showInterstitialAd()
                return@launchIntentSafely
            }
            val newRingtoneUri = pickedUri.toString()
            // With the new URI stored, the next tap presets the picker to this sound, and the row
            // is redrawn.
            contact.ringtoneUri = newRingtoneUri
            contactAdapter.notifyItemChanged(position)
            return@launchIntentSafely
        }
    }

    companion object {
        /**
         * Outlives the activity; onFinishing cancels it and resets it to null.
         */
        @JvmField
        var contactsTask: Deferred<List<ContactEntity>?>? = null
    }

    /**
     * After this, contactsTask is null, so the next opening needs a newly assigned task before
     * onCreate reads it.
     */
    override fun onFinishing() {
        ContactEntity.ringtoneNameCache.clear()
        contactsTask?.cancel()
        contactsTask = null
    }
}
