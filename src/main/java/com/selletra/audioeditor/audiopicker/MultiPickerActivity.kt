/*
 * Shows a searchable list of audio entries taken from the query held in the companion's
 * pendingAudios, and lets a MultiAdapter built from the intent's min, max and target extras handle
 * selection. start only asks for media permissions and hands a MultiPickerAction the same
 * arguments. onCreate's coroutine awaits the shared query, fills the list and then wires search
 * over the loaded result. onFinishing cancels and clears that query, so a later screen finds
 * nothing to await.
 */
package com.selletra.audioeditor.audiopicker

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.audio.editor.picker.MultiPickerAction
import app.audio.editor.picker.attach
import com.selletra.audioeditor.widget.setupBackToolbar
import com.selletra.audioeditor.widget.setupSearch
import app.track.ClickLogger.logSearch
import com.selletra.audioeditor.base.BaseActivity
import com.selletra.audioeditor.widget.SpacingItemDecoration
import app.util.dp
import app.util.launch
import app.ui.requestMediaPermissions
import com.selletra.audioeditor.widget.BackToolbar
import com.selletra.audioeditor.widget.SafeLinearLayoutManager
import com.selletra.ringtone.mp3.editor.R
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.cancel

class MultiPickerActivity : BaseActivity() {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_multi_picker)
		findViewById<BackToolbar>(R.id.toolbar).setTitle(R.string.audio_picker)
		findViewById<BackToolbar>(R.id.toolbar).setupBackToolbar()
		launch {
			// A null query or one cleared by onFinishing leaves the list empty; otherwise this waits
			// for the query to finish.
			val audios = pendingAudios?.await() ?: return@launch
			// Both counts fall back to 2 when the extra is absent.
			val min = intent.getIntExtra("key_min_count", 2)
			val max = intent.getIntExtra("key_max_count", 2)
			val target = intent.getSerializableExtra("key_target") as Class<*>
			val adapter = MultiAdapter(this@MultiPickerActivity, min, max, target)
			// As a lifecycle observer the adapter receives this activity's lifecycle events.
			lifecycle.addObserver(adapter)
			adapter.attach(this@MultiPickerActivity)
			findViewById<RecyclerView>(R.id.recycler_view).apply {
				setHasFixedSize(true)
				(itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
				addItemDecoration(SpacingItemDecoration(0, dp(10), bottom = 0))
				layoutManager = SafeLinearLayoutManager(this@MultiPickerActivity, RecyclerView.VERTICAL, false)
				setAdapter(adapter)
			}
			findViewById<BackToolbar>(R.id.toolbar).setupSearch { newText ->
				val filtered = audios.filter {
					it.name?.startsWith(newText, true) == true || it.artist?.startsWith(
						newText,
						true
					) == true
				}
				adapter.setNewData(filtered)
				logSearch("Multi Audio Picker")
			}
			// The screen starts with the whole query result until a search replaces it.
			adapter.setNewData(audios)
		}
	}

	// Drops the pending audio query when the screen is released.
	override fun onFinishing() {
		pendingAudios?.cancel()
		// Clearing the field makes any coroutine that reads it later return early.
		pendingAudios = null
	}


	companion object {
		var pendingAudios: Deferred<List<AudioEntity>>? = null

		/**
		 * With the defaults the picker asks for exactly two items.
		 */
		fun start(host: FragmentActivity, min: Int = 2, max: Int = 2, target: Class<*>) {
			host.requestMediaPermissions(
				MultiPickerAction(min, max, target, host)
			)
		}
	}
}
