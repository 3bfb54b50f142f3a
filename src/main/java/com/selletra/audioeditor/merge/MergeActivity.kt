/*
 * Rebuilds the picked files from the intent extra and gives one ArrayList instance to both
 * MergeAdapter and SaveClickListener, so both work on the same list.
 */
package com.selletra.audioeditor.merge

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.merge.SaveClickListener
import com.selletra.audioeditor.audiopicker.AudioEntity
import com.selletra.audioeditor.base.BaseActivity
import com.selletra.audioeditor.widget.SafeLinearLayoutManager
import com.selletra.ringtone.mp3.editor.R

/**
 * Merge: the files picked ("key_audios"), in the order they are joined; a row can be dropped, and
 * save asks for a name, then hands the merge to ConvertService.
 */
class MergeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merge)
        // A missing extra gives an empty list. Each element must be an AudioEntity, or the cast
        // throws.
        val audios = intent.getParcelableArrayExtra("key_audios").orEmpty().mapTo(ArrayList()) { it as AudioEntity }
        val adapter = MergeAdapter(this, audios)
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = SafeLinearLayoutManager(this@MergeActivity, RecyclerView.VERTICAL, false)
            setAdapter(adapter)
        }
        findCachedViewById(R.id.save).setOnClickListener(SaveClickListener(audios, this, adapter))
    }
}
