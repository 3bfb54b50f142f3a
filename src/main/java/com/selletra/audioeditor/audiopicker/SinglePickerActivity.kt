/*
 * Lists audio entries from the query held in the companion's pendingAudios, with a name or artist
 * search, and opens the cutter for a tapped entry once an interstitial finishes. The adapter is
 * created lazily, and its first use wires lifecycle observation, the attach step and this activity
 * as click listener. A tap checks that the file still exists. In the ad callback it then either
 * stops a running conversion or starts a background decode and opens CutterActivity with the
 * entry. onFinishing cancels and clears the shared query.
 */
package com.selletra.audioeditor.audiopicker

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.ad.AudioPickerAdInterstitial
import app.audio.editor.ad.PlaybackHolder
import app.audio.editor.cutter.PlaybackService
import app.audio.editor.cutter.decodeAudio
import app.audio.editor.picker.attach
import com.selletra.audioeditor.widget.setupBackToolbar
import com.selletra.audioeditor.widget.setupSearch
import app.track.ClickLogger.logSearch
import com.selletra.audioeditor.base.BaseActivity
import com.selletra.audioeditor.widget.SpacingItemDecoration
import app.util.AdUtils
import app.util.dp
import app.util.launch
import app.util.noFileMessage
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
	 * Because of lazy, the listener and observer wiring happens once, on the first access inside
	 * the coroutine below.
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

		launch {
			val audios = pendingAudios?.await() ?: return@launch
			findViewById<RecyclerView>(R.id.recycler_view).apply {
				setHasFixedSize(true)
				(itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
				addItemDecoration(SpacingItemDecoration(0, dp(10), bottom = 0))
				layoutManager = SafeLinearLayoutManager(this@SinglePickerActivity, RecyclerView.VERTICAL, false)
				// The qualified name is needed because inside apply a bare adapter would mean the
				// RecyclerView's own property.
				adapter = this@SinglePickerActivity.adapter
			}
			findViewById<BackToolbar>(R.id.toolbar).setupSearch { newText ->
				val filtered = audios.filter {
					it.name?.startsWith(newText, true) == true || it.artist?.startsWith(
						newText,
						true
					) == true
				}
				adapter.setNewData(filtered)
				logSearch("Single Audio Picker")
			}
			adapter.setNewData(audios)
		}
		// This runs at once and does not wait for the audio query.
		PlaybackHolder.prepare()
	}

	// Drops the pending audio query when the screen is released.
	override fun onFinishing() {
		pendingAudios?.cancel()
		pendingAudios = null
	}


	companion object {
		var pendingAudios: Deferred<List<AudioEntity>>? = null
	}

	override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
		// A null item or one that is not an AudioEntity also goes to the removal branch below.
		val audio = adapter.getItem(position) as? AudioEntity
		// A file that no longer exists is dropped from the list.
		if (audio?.path == null || !File(audio.path!!).exists()) {
			// The qualified name is needed because the parameter named adapter shadows the field.
			this.adapter.remove(position)
			noFileMessage()
			return
		}

		// The branch below runs only in the callback handed to the interstitial.
		launch { AudioPickerAdInterstitial.show(this@SinglePickerActivity) {
			when {
				// While a conversion runs, tapping an invalid item only stops the conversion and
				// does not open the cutter.
				audio.isInvalid() && ConvertService.instance?.isConverting() == true -> {
					ConvertService.stopConvert()
				}

				else -> {
					// An invalid entry skips decoding yet still opens the cutter when no
					// conversion is running.
					if (!audio.isInvalid()) {
						// The decode runs on IO in the background, and the cutter opens without
						// waiting for it.
						PlaybackService.soundFileDeferred =
							CoroutineScope(Dispatchers.IO).async { decodeAudio(audio) }
					}
					// A failure to start the cutter is reported instead of crashing the tap.
					try {
						Intent(this@SinglePickerActivity, CutterActivity::class.java).apply {
							// The cutter receives the entry as a parcelable under "audio_entity".
							putExtras(Bundle().apply { putParcelable("audio_entity", audio) })
						}.also {
							startActivity(it, null)
						}
					} catch (e: Exception) {
						AdUtils.reportError(e)
					}
				}
			}
		} }
	}

}
