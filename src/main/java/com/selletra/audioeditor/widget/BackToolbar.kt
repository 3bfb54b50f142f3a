/*
 * Gives toolbars two add-ons: a back arrow that finishes the activity holding the view, which
 * BackToolbar applies on creation, and a collapsible search action whose text feeds a callback.
 */
package com.selletra.audioeditor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import app.util.AdUtils
import com.selletra.ringtone.mp3.editor.R

/**
 * A screen's toolbar whose back arrow closes the screen.
 */
class BackToolbar(context: Context, attrs: AttributeSet?) : Toolbar(context, attrs) {
    init {
        setupBackToolbar()
    }
}

/** Shows the back arrow; tapping it finishes the activity that holds the toolbar. */
fun Toolbar.setupBackToolbar() {
    setNavigationIcon(R.drawable.abc_ic_ab_back_material)
    // When no activity is found for the view, the tap does nothing.
    setNavigationOnClickListener { AdUtils.findActivity(this)?.finish() }
}

/** Adds a search action; [onSearch] gets the text on every change and on submit. */
fun Toolbar.setupSearch(onSearch: (String) -> Unit) {
    val searchView = SearchView(context)
    searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String?): Boolean {
            // Returning true marks the query as handled, so SearchView starts no search of its
            // own.
            onSearch(query.orEmpty())
            return true
        }

        override fun onQueryTextChange(newText: String?): Boolean {
            onSearch(newText.orEmpty())
            return true
        }
    })
    // The icon always sits in the bar, and the search field opens from it when tapped.
    menu.add(R.string.search)
        .setIcon(R.drawable.abc_ic_search_api_material)
        .setActionView(searchView)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
}
