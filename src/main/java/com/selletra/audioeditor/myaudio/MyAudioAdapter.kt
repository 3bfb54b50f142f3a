/*
 * Binds each File to a row that shows its name and an info line built from its size and its
 * modification day.
 */
package com.selletra.audioeditor.myaudio

import android.text.format.DateFormat
import android.text.format.Formatter
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selletra.ringtone.mp3.editor.R
import java.io.File

/** The rows of My Audio: the file's name, its size and the day it was saved. */
class MyAudioAdapter : BaseQuickAdapter<File, BaseViewHolder>(R.layout.item_audio) {

    override fun convert(helper: BaseViewHolder, item: File) {
        val context = helper.itemView.context
        helper.getView<TextView>(R.id.title).text = item.name
        // The size is shown in short units and the day in the device's date format, joined by a
        // middle dot.
        helper.getView<TextView>(R.id.info).text =
            Formatter.formatShortFileSize(context, item.length()) + " · " + DateFormat.getDateFormat(context).format(item.lastModified())
    }
}
