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
import app.core.common.base.BaseActivity
import d.e.a.contact.ContactEntity
import app.core.common.decoration.SpacingItemDecoration
import app.core.common.ringtone.setContactRingtone
import app.core.common.ringtone.showCantSetRingtoneDialog
import app.picker.action.UiUtils
import app.util.ext.dpToPx
import app.util.ext.launchOnLifecycle
import app.util.ext.logDebug
import app.util.ext.showInterstitialAd
import app.ui.PermissionHelper
import d.f.a.a.a.d
import kotlinx.android.synthetic.main.activity_contacts_ringtone.*
import kotlinx.coroutines.Deferred

class ContactsRingtoneActivity : BaseActivity(), d.c {
    val contactAdapter by lazy {
        ContactRingtoneAdapter().apply {
            lifecycle.addObserver(this)
            m(recycler_view)
            UiUtils.bindAdapter(this, this@ContactsRingtoneActivity)
            c = this@ContactsRingtoneActivity
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contacts_ringtone)
        toolbar.setTitle(R.string.contacts_ringtone)
        UiUtils.setupBackButton(toolbar)

        launchOnLifecycle {
            // Waits for the shared contact load; if none was started or it yields null, the list
            // is never set up.
            val contacts = contactsFlow?.await() ?: return@launchOnLifecycle
            recycler_view.apply {
                (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
                setHasFixedSize(true)
                addItemDecoration(SpacingItemDecoration(0, dpToPx(10), bottom = 0))
                layoutManager = SafeLinearLayoutManager(this@ContactsRingtoneActivity, RecyclerView.VERTICAL, false)
                adapter = contactAdapter
                UiUtils.setupSearch(toolbar, ContactSearchListener(contacts, this@ContactsRingtoneActivity))
                contactAdapter.w(contacts)
            }
        }
    }

    // Item click: opens the system ringtone picker for the tapped contact.
    override fun k(adapter: d<*, *>, view: View, position: Int) {
        // Unticks the CheckBox of the previously checked row before handling the new tap.
        contactAdapter.checkedItem?.apply {
            val oldCheckBox = contactAdapter.r(second, R.id.operation) as? CheckBox
            oldCheckBox?.isChecked = false
        }

        val currentContact = contactAdapter.q(position) ?: return
        // Contacts without a stored ringtone URI never open the picker.
        val existingUri = (currentContact.ringtoneUri ?: return)
        val uri = existingUri.toUri()
        val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER).apply {
            putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
            putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false)
            putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri)
            putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.set_contacts_ringtone))
        }
        PermissionHelper.launchIntentSafely(this, intent) { resultCode, data ->
            logDebug("ContactsRingtoneActivity", "intent=${data?.data}")
            val pickedUri = data?.getParcelableExtra<Uri?>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
            // A cancelled picker, or one returning no URI, leaves the contact unchanged.
            if (pickedUri == null || resultCode != RESULT_OK) {
                return@launchIntentSafely
            }
            val contact = contactAdapter.q(position) ?: return@launchIntentSafely
            val contactUri =
                Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contact.contactId)

            val r = setContactRingtone(contactUri, pickedUri)
            // On failure the stored URI stays as it was, so the row keeps its old ringtone.
            if (!r) {
                this@ContactsRingtoneActivity.showCantSetRingtoneDialog()
                showInterstitialAd()
                return@launchIntentSafely
            }
            val newRingtoneTitle = pickedUri.toString()
            // Holds the picked URI string, which the next picker opens with as the existing
            // ringtone.
            contact.ringtoneUri = newRingtoneTitle
            contactAdapter.notifyItemChanged(position)
            return@launchIntentSafely
        }
    }

    companion object {
        /**
         * Outlives the activity; clearCache cancels it and resets it to null.
         */
        var contactsFlow: Deferred<List<ContactEntity>?>? = null
    }

    override fun clearCache() {
        ContactEntity.ringtoneNameCache.clear()
        contactsFlow?.cancel()
        contactsFlow = null
    }
}
