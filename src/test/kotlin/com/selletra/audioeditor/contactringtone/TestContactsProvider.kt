/*
 * install builds the provider through Robolectric under ContactsContract.AUTHORITY, so resolver
 * calls against that authority land here. Each phone row is a ContentValues keyed by contact_id,
 * display_name and custom_ringtone. addPhone and ringtonesOf let a test set and read those rows
 * directly, while insert and delete do nothing.
 */
package com.selletra.audioeditor.contactringtone

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import org.robolectric.Robolectric

/**
 * Stands in, in tests, for the device's contacts provider, which Robolectric lacks: phone rows in
 * memory (one per number, so a contact may have several), queried in the order added; an update
 * of a contact's uri writes every phone row of that contact, or throws while [denyUpdates].
 */
class TestContactsProvider : ContentProvider() {
    private val phones = mutableListOf<ContentValues>()
    var denyUpdates = false

    override fun onCreate() = true

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
        MatrixCursor(projection).apply { phones.forEach { row -> addRow(projection!!.map { row.get(it) }) } }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?): Int {
        if (denyUpdates) throw SecurityException("contacts are read-only")
        // The contact id is the uri's last path segment. The values overwrite each matching row,
        // and the count returned is 0 when no row matches.
        return phones.filter { it.getAsString("contact_id") == uri.lastPathSegment }.onEach { it.putAll(values) }.size
    }

    fun addPhone(contactId: String, name: String, ringtone: Uri?) = phones.add(ContentValues().apply {
        put("contact_id", contactId)
        put("display_name", name)
        put("custom_ringtone", ringtone?.toString())
    })

    /** The custom_ringtone of each phone row of [contactId]. */
    fun ringtonesOf(contactId: String) = phones.filter { it.getAsString("contact_id") == contactId }.map { it.getAsString("custom_ringtone") }

    companion object {
        fun install(): TestContactsProvider =
            Robolectric.buildContentProvider(TestContactsProvider::class.java).create(ContactsContract.AUTHORITY).get()
    }
}
