/*
 * Keeps the ticks in selected and redraws them from it on every bind. The confirm view's enabled
 * state is recomputed after each tap.
 */
package com.selletra.audioeditor.audiopicker

import android.view.View
import android.widget.CheckBox
import app.picker.action.SelectedFilesClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selletra.ringtone.mp3.editor.R

/**
 * The rows of the multi picker: a tap ticks or unticks a file, up to [max] files; [selected] keeps
 * the order of the taps, which is the order merge joins them in. `confirm` opens [target] once
 * [min] files are ticked.
 */
class MultiAdapter(val host: MultiPickerActivity, private val min: Int, private val max: Int, val target: Class<*>) :
    SingleAdapter(R.layout.item_multi_audio), BaseQuickAdapter.OnItemClickListener {

    /**
     * Insertion order is the tap order; membership is tested with AudioEntity equality.
     */
    val selected = ArrayList<AudioEntity>()
    private val confirm = host.findViewById<View>(R.id.confirm)

    init {
        setOnItemClickListener(this)
        confirm.setOnClickListener(SelectedFilesClickListener(this))
        confirm.isEnabled = false
    }

    override fun convert(helper: BaseViewHolder, item: AudioEntity) {
        super.convert(helper, item)
        helper.getView<CheckBox>(R.id.check).isChecked = item in selected
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = getItem(position) ?: return
        // A tap on a ticked file removes it. Otherwise the file is added only while below max,
        // e.g. with max 3 and three files ticked, a tap on a fourth is ignored.
        if (!selected.remove(item) && selected.size < max) selected += item
        notifyItemChanged(position)
        // With min 2, for example, one ticked file keeps confirm disabled and two enable it.
        confirm.isEnabled = selected.size >= min
    }
}
