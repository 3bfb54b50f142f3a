/*
 * Two helpers go with the provider: writeWav makes a real audio file for rows to point at, and
 * idleUntil drives the main looper while background work finishes. query, update and delete all
 * choose their rows through rowsOf.
 */
package app.audio.ringtone

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.provider.MediaStore.Audio.Media
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.sin

/**
 * Stands in, in tests, for the device's MediaStore provider, which Robolectric lacks:
 * rows in memory; insert, query by row uri or by one "column=?" selection, update, and delete,
 * which also deletes the row's _data file as MediaStore does.
 */
class TestMediaProvider : ContentProvider() {
    val rows = linkedMapOf<Long, ContentValues>()

    override fun onCreate() = true

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // With two rows held, the next insert gets id 3.
        val id = rows.size + 1L
        rows[id] = ContentValues(values).apply { put(MediaStore.MediaColumns._ID, id) }
        return ContentUris.withAppendedId(uri, id)
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val columns = projection ?: arrayOf(MediaStore.MediaColumns._ID)
        return MatrixCursor(columns).apply {
            // Only the column name before "=" is read, and it is compared as a string with the
            // first argument: "_id=?" with "3" matches row 3. The sort order is ignored.
            rowsOf(uri).filter { selection == null || it.getAsString(selection.substringBefore("=")) == args?.get(0) }
                .forEach { row -> addRow(columns.map { row.get(it) }) }
        }
    }

    /**
     * The selection is ignored; values are merged into every row the uri names, and the count of
     * those rows is returned.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) =
        rowsOf(uri).onEach { it.putAll(values) }.size

    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = rowsOf(uri).onEach { row ->
        row.getAsString(MediaStore.MediaColumns.DATA)?.let { File(it).delete() }
        // rowsOf returns a separate list, so removing from rows here does not disturb the
        // iteration.
        rows.values.remove(row)
    }.size

    private fun rowsOf(uri: Uri): List<ContentValues> {
        // A uri ending in 5 gives row 5 or nothing; a uri whose last segment is not a number gives
        // every row.
        val id = uri.lastPathSegment?.toLongOrNull() ?: return rows.values.toList()
        return listOfNotNull(rows[id])
    }

    /** The row the media scanner would give [file], with the tags given; returns its uri. */
    fun add(file: File, title: String? = null, artist: String? = null, durationMs: Long? = null): Uri = insert(collectionUri, ContentValues().apply {
        put(Media.DATA, file.absolutePath)
        put(Media.DISPLAY_NAME, file.name)
        put(Media.SIZE, file.length())
        put(Media.TITLE, title)
        put(Media.ARTIST, artist)
        put(Media.DURATION, durationMs)
    })

    companion object {
        fun install(authority: String = MediaStore.AUTHORITY): TestMediaProvider =
            Robolectric.buildContentProvider(TestMediaProvider::class.java).create(authority).get()
    }
}

/** A mono 16-bit PCM WAV of a 440 Hz tone. */
fun writeWav(file: File, seconds: Int, rate: Int = 44100): File {
    val samples = seconds * rate
    // 44 header bytes plus two bytes per sample, so 1 second at 44100 Hz gives 88244 bytes.
    val buffer = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
    // The RIFF size is the file length minus 8, and the byte rate is rate*2 because each sample
    // takes two bytes.
    buffer.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray()).putInt(16)
        .putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
        .put("data".toByteArray()).putInt(samples * 2)
    repeat(samples) { buffer.putShort((sin(it * 2 * Math.PI * 440 / rate) * 8000).toInt().toShort()) }
    file.writeBytes(buffer.array())
    return file
}

/** Runs the main looper until [done] holds (background work goes on meanwhile). */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        // The sleep gives background threads time between idles; after 30 s, check throws
        // IllegalStateException.
        Thread.sleep(10)
    }
}
