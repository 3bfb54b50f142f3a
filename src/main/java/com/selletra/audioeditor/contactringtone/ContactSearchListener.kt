package com.selletra.audioeditor.contactringtone

import d.e.a.contact.ContactEntity
import app.track.ClickLogger

class ContactSearchListener(
    private val contacts: List<ContactEntity>,
    private val activity: ContactsRingtoneActivity,
) : (String) -> Unit {
    override fun invoke(newText: String) {
        // Only whole names match, ignoring case; an empty query keeps only contacts with empty
        // names.
        val list = contacts.filter { it.name.equals(newText, ignoreCase = true) }
        activity.contactAdapter.setNewData(list)
        ClickLogger.logSearch("Contact")
    }
}
