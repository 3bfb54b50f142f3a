/*
 * Backs a Kotlin property with a SharedPreferences entry whose key is the property name, reading
 * through PreferenceTransaction.getPreferences with the initial value as default. Writes go
 * straight to the file with apply, or, while a PreferenceTransaction is open, are queued in its
 * pendingValues until commitTransaction.
 */
package app.ui

import app.core.base.AppContext
import kotlin.reflect.KProperty

class PreferenceProperty<T>(
    var value: T,
    private val fileName: String = AppContext.get().packageName
) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val key = property.name
        // The branch follows the runtime type of the default, so a delegate created with false
        // reads a Boolean; a null default or any other type throws IllegalArgumentException.
        with(value) {
            val preferences =
                PreferenceTransaction.getPreferences(fileName)

            @Suppress("UNCHECKED_CAST")
            return when (this) {
                is Long -> preferences.getLong(key, this)
                is String -> preferences.getString(key, this)
                is Int -> preferences.getInt(key, this)
                is Boolean -> preferences.getBoolean(key, this)
                is Float -> preferences.getFloat(key, this)
                is Set<*> -> preferences.getStringSet(
                    key,
                    this as Set<String>
                )

                else -> throw IllegalArgumentException("Unsupported type")
            } as T
        }
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, newValue: Any?) {
        val key = property.name
        // Queued values stay invisible to getValue until commit, since reads still go to the file.
        if (PreferenceTransaction.transactionActive.get()) {
            val map = PreferenceTransaction.pendingValues[fileName] ?: run {
                val new = mutableMapOf<String, Any?>()
                PreferenceTransaction.pendingValues[fileName] = new
                new
            }
            map[key] = newValue
        } else {
            with(PreferenceTransaction) {
                getPreferences(fileName)
                    .edit()
                    .putValue(key, newValue)
                    .apply()
            }
        }

    }
}
