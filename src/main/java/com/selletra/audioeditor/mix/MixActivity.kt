/*
 * Builds the mix screen from the AudioEntity array passed as "key_audios" and gives all playback
 * state to one MixAdapter, which owns the players, volumes and reference index. The play box, the
 * mode group and the save button each get a listener that holds that adapter. The progress bar's
 * seek callback works on the adapter's players directly, so every control acts on the same
 * players. onFinishing unchecks the play box and then releases the players.
 */
package com.selletra.audioeditor.mix

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import app.mix.MixModeListener
import app.mix.MixPlayToggleListener
import app.mix.MixSaveClickListener
import com.selletra.audioeditor.audiopicker.AudioEntity
import com.selletra.audioeditor.base.BaseActivity
import com.selletra.audioeditor.widget.SafeLinearLayoutManager
import com.selletra.ringtone.mp3.editor.R

/**
 * Mix: the two files picked ("key_audios"), each with its volume; the result lasts as long as the
 * longest or the shortest of them. Play previews the mix; save asks for a name, then hands the
 * mix to ConvertService.
 */
class MixActivity : BaseActivity() {
    lateinit var adapter: MixAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mix)
        // A missing extra gives an empty array instead of null, and an element of any other type
        // throws ClassCastException here.
        val items = intent.getParcelableArrayExtra("key_audios").orEmpty().map { it as AudioEntity }.toTypedArray()
        adapter = MixAdapter(this, items)
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = SafeLinearLayoutManager(this@MixActivity, RecyclerView.VERTICAL, false)
            setAdapter(this@MixActivity.adapter)
        }
        findViewById<CheckBox>(R.id.operation).setOnCheckedChangeListener(MixPlayToggleListener(adapter))
        findViewById<RadioGroup>(R.id.mode).setOnCheckedChangeListener(MixModeListener(adapter))
        findViewById<View>(R.id.save).setOnClickListener(MixSaveClickListener(this, adapter))
        // A tap or drag on the bar moves every track to that share of the reference track.
        findViewById<MixPlayProgress>(R.id.play_progress).listener = { percent ->
            val position = percent * (adapter.players[adapter.referenceIndex]?.duration ?: 0)
            adapter.players.forEach { it?.seekTo(position.toInt()) }
            findViewById<MixPlayProgress>(R.id.play_progress).setCurrentPercent(percent)
        }
    }

    override fun onFinishing() {
        findViewById<CheckBox>(R.id.operation).isChecked = false
        // Null entries, for files whose player could not be created, are skipped.
        adapter.players.forEach { it?.release() }
    }
}
