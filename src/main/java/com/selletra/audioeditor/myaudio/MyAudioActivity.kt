/*
 * Lists saved audio files by awaiting a listing task stored in the companion, then passes the
 * result to MyAudioAdapter. A row tap first shows an interstitial, then opens the cutter's result
 * screen for that file. The screen's result goes to RenameResultCallback along with the tapped
 * position and file.
 */
package com.selletra.audioeditor.myaudio

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ad.MyAudioAdInterstitial
import app.myaudio.AudioFiles
import app.myaudio.RenameResultCallback
import app.util.launch
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selletra.audioeditor.base.BaseActivity
import com.selletra.audioeditor.cutter.CutterResultActivity
import com.selletra.audioeditor.widget.SafeLinearLayoutManager
import com.selletra.ringtone.mp3.editor.R
import kotlinx.coroutines.Deferred
import java.io.File

/**
 * My Audio: the files saved in [AudioFiles.directory], newest first; a row opens its result screen,
 * whose delete or rename comes back to the row through [RenameResultCallback].
 */
class MyAudioActivity : BaseActivity(), BaseQuickAdapter.OnItemClickListener {

    val adapter = MyAudioAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_audio)
        findViewById<TextView>(R.id.path).text = AudioFiles.directoryPath
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = SafeLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // bindToRecyclerView sets this adapter on the list and also gives the adapter a reference
        // to it.
        adapter.bindToRecyclerView(recyclerView)
        adapter.setOnItemClickListener(this)
        launch {
            // When no task was set, the list stays empty; await suspends until the listing
            // finishes.
            val files = audioFilesTask?.await() ?: return@launch
            adapter.setNewData(files)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The parameter shadows the property, hence this.adapter. getItem gives null for a
        // position outside the data, and the tap is then ignored.
        val file = this.adapter.getItem(position) ?: return
        launch {
            MyAudioAdInterstitial.show(this@MyAudioActivity) {
                CutterResultActivity.start(this@MyAudioActivity, file, true) { code, data ->
                    RenameResultCallback(this@MyAudioActivity, position, file).invoke(code, data)
                }
            }
        }
    }

    companion object {
        /** The listing OpenAudioAction starts before it opens this screen. */
        @JvmField
        var audioFilesTask: Deferred<List<File>>? = null
    }
}
