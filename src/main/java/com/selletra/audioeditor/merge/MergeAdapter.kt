/*
 * Binds the merge list and keeps the save button in step by posting a SaveButtonUpdater after
 * creation and after each removal. SaveCallback turns the chosen name into an ffmpeg concat job
 * over the current rows.
 */
package com.selletra.audioeditor.merge

import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import app.convert.MergeEntity
import app.merge.ConvertFinishAction
import app.merge.SaveButtonUpdater
import app.myaudio.AudioFiles
import app.ui.requestPostNotifications
import app.util.showError
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selletra.audioeditor.audiopicker.AudioEntity
import com.selletra.ringtone.mp3.editor.R

/**
 * The files to merge, in their order: name, length and a delete button. The save button follows
 * every change of the list (SaveButtonUpdater: at least two files).
 */
class MergeAdapter(@JvmField val activity: MergeActivity, items: ArrayList<AudioEntity>) :
    BaseQuickAdapter<AudioEntity, BaseViewHolder>(R.layout.item_merge, items) {

    init {
        // Posted rather than run directly, so it runs on a later pass of the main loop, after
        // construction has finished.
        activity.findCachedViewById(R.id.save).post(SaveButtonUpdater(this))
    }

    override fun convert(helper: BaseViewHolder, item: AudioEntity) {
        helper.getView<TextView>(R.id.title).text = item.name
        helper.getView<TextView>(R.id.info).text = DateUtils.formatElapsedTime(item.duration / 1000)
        helper.getView<View>(R.id.delete).setOnClickListener {
            remove(helper.adapterPosition)
            activity.findCachedViewById(R.id.save).post(SaveButtonUpdater(this))
        }
    }

    /** The name dialog's answer: joins the files, in their order, into [name].mp3 through ConvertService. */
    class SaveCallback(private val adapter: MergeAdapter, private val activity: MergeActivity) : (String?) -> Unit {
        override fun invoke(name: String?) {
            // A null name means no name was given, so nothing is done.
            name ?: return
            val file = AudioFiles.createFile(name, "mp3") ?: return showError()
            // The rows are read at save time, so rows deleted before are left out. Three files
            // give "[0:a][1:a][2:a]concat=n=3:v=0:a=1".
            val items = adapter.data
            // "[0:a][1:a]concat=n=2:v=0:a=1"; MergeEntity appends the output label
            val params = items.indices.joinToString("") { "[$it:a]" } + "concat=n=${items.size}:v=0:a=1"
            // The paths go in list order and must be non-null. The durations are summed, e.g.
            // 60000 and 90000 give 150000.
            val entity = MergeEntity(items.map { it.path!! }.toTypedArray(), file.absolutePath, items.sumOf { it.duration }, params)
            // Handed on only through requestPostNotifications, since the service reports through
            // notifications.
            activity.requestPostNotifications { ConvertFinishAction(entity, activity).invoke() }
        }
    }
}
