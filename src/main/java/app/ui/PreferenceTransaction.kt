/*
 * Groups preference writes from PreferenceProperty delegates into one batch per file.
 * beginTransaction raises the shared flag and clears the queue, setters then fill pendingValues
 * keyed by file name and property name, and commitTransaction writes each file's map through one
 * editor and clears the queue again.
 */
package app.ui

import android.content.Context
import android.content.SharedPreferences
import app.core.base.AppContext
import java.util.concurrent.atomic.AtomicBoolean

object PreferenceTransaction {

    val transactionActive = AtomicBoolean(false)
    val pendingValues = mutableMapOf<String, MutableMap<String, Any?>>()

    fun beginTransaction() {
        // getAndSet checks and sets the flag in one step, so a second begin throws while one is
        // still open, and leaves that transaction's queued values alone.
        if (transactionActive.getAndSet(true)) {
            throw IllegalAccessException("Please end the last transaction first")
        }
        pendingValues.clear()
    }

    fun commitTransaction() {
        // Commit with no open transaction does nothing; the flag is lowered before the loop, so
        // setters running meanwhile write straight to the file.
        if (transactionActive.getAndSet(false)) {
            pendingValues.forEach { (fileName, values) ->
                   val editor = AppContext.get().getSharedPreferences(
                    fileName,
                    Context.MODE_PRIVATE
                ).edit()
                values.forEach { (key, value) ->
                    editor.putValue(key, value)
                }
                editor.apply()
            }
            pendingValues.clear()
        }
    }

    fun getPreferences(fileName: String): SharedPreferences =
        AppContext.get().getSharedPreferences(fileName, Context.MODE_PRIVATE)

    /**
     * Handles the same six types as PreferenceProperty.getValue; null or any other value throws
     * IllegalArgumentException.
     */
    @Suppress("UNCHECKED_CAST")
    fun SharedPreferences.Editor.putValue(
        key: String,
        value: Any?
    ): SharedPreferences.Editor = when (value) {
        is Long -> putLong(key, value)
        is String -> putString(key, value)
        is Int -> putInt(key, value)
        is Boolean -> putBoolean(key, value)
        is Float -> putFloat(key, value)
        is Set<*> -> putStringSet(key, value as Set<String>)
        else -> throw IllegalArgumentException("Unsupported type")
    }
}
