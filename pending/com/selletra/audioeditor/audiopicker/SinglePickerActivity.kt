package com.selletra.audioeditor.audiopicker

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.audio.editor.ad.AudioPickerAds
import app.audio.editor.ad.PlaybackHolder
import app.audio.editor.cutter.PlaybackService
import app.audio.editor.cutter.persistAudio
import app.picker.action.AudioItem
import app.audio.editor.picker.attach
import app.audio.editor.picker.setupBackToolbar
import app.audio.editor.picker.setupSearch
import app.audio.editor.track.logSearch
import app.audio.editor.ui.BaseActivity
import app.audio.editor.view.SpacingItemDecoration
import app.common.core.util.AppContext
import app.common.ext.dp
import app.common.ext.launchWith
import app.common.ext.noFileMessage
import com.selletra.audioeditor.convert.ConvertService
import com.selletra.audioeditor.cutter.CutterActivity
import com.selletra.audioeditor.widget.BackToolbar
import com.selletra.audioeditor.widget.SafeLinearLayoutManager
import com.selletra.ringtone.mp3.editor.R
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import java.io.File

class SinglePickerActivity : BaseActivity(), BaseQuickAdapter.OnItemClickListener {
	/**
	 * Lazy, so observer, attach and click listener are each registered once, on first use.
	 */
	private val adapter by lazy {
		SingleAdapter().also {
			lifecycle.addObserver(it)
			it.attach(this)
			it.setOnItemClickListener(this)
		}
	}


	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_single_picker)
		findViewById<BackToolbar>(R.id.toolbar).setTitle(R.string.audio_picker)
		findViewById<BackToolbar>(R.id.toolbar).setupBackToolbar()

		launchWith(this) {
			val audios = pendingAudios?.await() ?: return@launchWith
			findViewById<RecyclerView>(R.id.recycler_view).apply {
				setHasFixedSize(true)
				(itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
				addItemDecoration(SpacingItemDecoration(0, dp(10), bottom = 0))
				layoutManager = SafeLinearLayoutManager(this@SinglePickerActivity, RecyclerView.VERTICAL, false)
				adapter = this@SinglePickerActivity.adapter
			}
			findViewById<BackToolbar>(R.id.toolbar).setupSearch { newText ->
				val filtered = audios.filter {
					it.title?.startsWith(newText, true) == true || it.artist?.startsWith(
						newText,
						true
					) == true
				}
				adapter.setNewData(filtered)
				logSearch("Single Audio Picker")
			}
			adapter.setNewData(audios)
		}
		// This runs right away and does not wait for the audio list.
		PlaybackHolder.prepare()
	}

	// Drops the pending audio query when the screen is released.
	override fun onRelease() {
		pendingAudios?.cancel()
		pendingAudios = null
	}


	companion object {
		var pendingAudios: Deferred<List<AudioItem>>? = null
	}

	override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
		// The parameter shadows the field, so removal below goes through this.adapter.
		val audio = adapter.getItem(position) as? AudioItem
		// A file that no longer exists is dropped from the list.
		if (audio?.path == null || !File(audio.path!!).exists()) {
			this.adapter.remove(position)
			noFileMessage()
			return
		}

		// The action below runs only from the ad callback.
		AudioPickerAds.requestAndShow(this) {
			when {
				// While a conversion runs, tapping a cached item only stops the conversion and
				// does not open the cutter.
				audio.isCached() && ConvertService.instance?.isConverting() == true -> {
					ConvertService.stopConvert()
				}

				else -> {
					if (!audio.isCached()) {
						// The save runs on IO in the background, and the cutter opens without
						// waiting for it.
						PlaybackService.saveJob =
							CoroutineScope(Dispatchers.IO).async { persistAudio(audio) }
					}
					try {
						Intent(this, CutterActivity::class.java).apply {
							putExtras(Bundle().apply { putParcelable("audio_entity", audio) })
						}.also {
							startActivity(it, null)
						}
					} catch (e: Exception) {
						AppContext.logError()
					}
				}
			}
		}
	}

}
