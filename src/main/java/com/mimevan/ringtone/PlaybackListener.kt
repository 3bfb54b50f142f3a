/*
 * Ties one row's toggle button and its playing icon to a MediaPlayer's prepared event.
 */
package com.mimevan.ringtone

import android.media.MediaPlayer
import android.widget.CompoundButton
import android.widget.ImageView

/** When a row's file starts playing: the buffering mark goes, the playing bars show while checked. */
class PlaybackListener(
    private val operation: CompoundButton,
    private val playingIcon: Lazy<ImageView?>
) : MediaPlayer.OnPreparedListener {

    override fun onPrepared(mp: MediaPlayer?) {
        operation.isSelected = false
        // If the button was unchecked during preparation, the bars stay off. A null icon is
        // skipped.
        playingIcon.value?.isSelected = operation.isChecked
    }
}
