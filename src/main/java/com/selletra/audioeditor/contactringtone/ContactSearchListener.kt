package com.selletra.audioeditor.contactringtone

import d.e.a.contact.ContactEntity
import app.track.ClickLogger

class ContactSearchListener(
    private val contacts: List<ContactEntity>,
    private val activity: ContactsRingtoneActivity,
) : (String) -> Unit {
    override fun invoke(newText: String) {
        // A name matches by its start, ignoring case, as in the audio picker; an empty query keeps
        // every contact.
        val list = contacts.filter { it.name?.startsWith(newText, ignoreCase = true) == true }
        activity.contactAdapter.setNewData(list)
        ClickLogger.logSearch("Contact")
    }
}
