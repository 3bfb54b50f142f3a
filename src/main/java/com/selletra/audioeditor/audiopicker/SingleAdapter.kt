package com.selletra.audioeditor.audiopicker

import android.text.format.DateUtils
import android.widget.TextView
import androidx.lifecycle.LifecycleObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selletra.ringtone.mp3.editor.R

/** The rows of the single picker: the file's name, its artist and its length. */
class SingleAdapter : BaseQuickAdapter<AudioEntity, BaseViewHolder>(R.layout.item_audio), LifecycleObserver {

    override fun convert(helper: BaseViewHolder, item: AudioEntity) {
        helper.getView<TextView>(R.id.title).text = item.name
        helper.getView<TextView>(R.id.info).text =
            listOfNotNull(item.artist, DateUtils.formatElapsedTime(item.duration / 1000)).joinToString(" · ")
    }
}
