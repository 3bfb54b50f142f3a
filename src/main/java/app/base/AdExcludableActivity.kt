/*
 * Implementers answer through one read-only property, which they may compute on each read.
 */
package app.base

/**
 * An activity that can ask the app-open ad not to cover it.
 */
interface AdExcludableActivity {
    val isAdExcluded: Boolean
}
