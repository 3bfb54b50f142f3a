/*
 * A single shared nullable flag; null means it is not set yet.
 */
package com.selletra.audioeditor.main

/** Whether the home screen has a dialog to show; the result screen sets it when it closes. */
object MainDialogManager {
    var shouldShowDialog: Boolean? = null
}
