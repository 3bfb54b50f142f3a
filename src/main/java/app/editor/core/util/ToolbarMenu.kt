/*
 * Adds icon actions straight into a Toolbar's own menu, without a menu resource or
 * onCreateOptionsMenu.
 */
package app.editor.core.util

import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar

/** Adds an always-shown action; [order] is what the listener tells the items apart by. */
fun Toolbar.addMenu(titleRes: Int, iconRes: Int, order: Int, listener: MenuItem.OnMenuItemClickListener) {
    // Group and id are both Menu.NONE, so every item gets the same id. The order value also sets
    // each item's place among the toolbar's actions.
    menu.add(Menu.NONE, Menu.NONE, order, titleRes)
        .setIcon(iconRes)
        .setOnMenuItemClickListener(listener)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
}
