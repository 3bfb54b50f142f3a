/*
 * Keeps the mix preview's per-track state in arrays indexed like items: volumes and players, plus
 * the reference index. convert ties each row's volume bar to its volume and to its player, so a
 * drag changes the sound at once. play applies the stored volumes, starts every player and
 * restarts the progress loop. That loop reposts itself every 100 ms while the reference plays, and
 * otherwise rewinds everything.
 */
package com.selletra.audioeditor.mix

import android.media.MediaPlayer
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selletra.audioeditor.audiopicker.AudioEntity
import com.selletra.ringtone.mp3.editor.R

/**
 * The two tracks of the mix (name and a volume bar, in percent) and their preview players. The
 * reference track ([referenceIndex]: the longer one in longest mode, else the other) drives the
 * preview's progress and end.
 */
class MixAdapter(@JvmField val activity: MixActivity, @JvmField val items: Array<AudioEntity>) :
    BaseQuickAdapter<AudioEntity, BaseViewHolder>(R.layout.item_mix, items.toMutableList()) {

    /**
     * Percent per track, 0 to 100, starting at full volume; play and the bars divide by 100, so 50
     * becomes a gain of 0.5f.
     */
    val volumes = IntArray(items.size) { 100 }

    @JvmField
    var longestMode = true

    /**
     * Index of the longest item, with ties going to the first: durations 30000 and 45000 give 1,
     * and an empty array gives 0.
     */
    @JvmField
    val longestIndex = items.indices.maxByOrNull { items[it].duration } ?: 0

    @JvmField
    var referenceIndex = longestIndex

    /**
     * MediaPlayer.create gives null when creation fails, so every use here checks for null.
     */
    @JvmField
    val players: List<MediaPlayer?> = items.map { MediaPlayer.create(activity, it.uri) }

    private val progress get() = activity.findCachedViewById(R.id.play_progress) as MixPlayProgress

    /** Shows the reference track's progress while it plays; at its end the preview stops and rewinds. */
    @JvmField
    val progressRunnable: Runnable = Runnable {
        val reference = players[referenceIndex] ?: return@Runnable
        if (reference.isPlaying) {
            progress.setCurrentPercent(reference.currentPosition.toFloat() / reference.duration)
            progress.postDelayed(progressRunnable, 100)
        } else {
            (activity.findCachedViewById(R.id.operation) as CheckBox).isChecked = false
            players.forEach { it?.seekTo(0) }
            progress.setCurrentPercent(0f)
        }
    }

    /** Starts every track at its volume. */
    fun play() {
        players.forEachIndexed { i, player ->
            player?.setVolume(volumes[i] / 100f, volumes[i] / 100f)
            player?.start()
        }
        // Removing first keeps a single progress loop running even if play is called while a loop
        // is still posted.
        progress.removeCallbacks(progressRunnable)
        progress.post(progressRunnable)
    }

    override fun convert(helper: BaseViewHolder, item: AudioEntity) {
        val index = data.indexOf(item)
        helper.getView<TextView>(R.id.title).text = item.name
        helper.getView<SeekBar>(R.id.volume).run {
            progress = volumes[index]
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(bar: SeekBar, value: Int, fromUser: Boolean) {
                    volumes[index] = value
                    players[index]?.setVolume(value / 100f, value / 100f)
                }

                override fun onStartTrackingTouch(bar: SeekBar) {}

                override fun onStopTrackingTouch(bar: SeekBar) {}
            })
        }
    }
}
