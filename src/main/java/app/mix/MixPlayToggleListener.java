/*
 * Starts or pauses mix playback when the play checkbox toggles. Checking it hands off to the
 * adapter's play(). Unchecking it pauses every non-null player and removes the adapter's
 * progressRunnable from the progress view, so progress updates stop.
 */
package app.mix;

import android.media.MediaPlayer;
import android.widget.CompoundButton;

import com.selletra.audioeditor.mix.MixAdapter;
import com.selletra.audioeditor.mix.MixPlayProgress;
import com.selletra.ringtone.mp3.editor.R;

import java.util.Iterator;

public final class MixPlayToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final MixAdapter adapter;

    public MixPlayToggleListener(MixAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            adapter.play();
        } else {
            // The players are paused, not reset, so their positions are kept for the next play()
            // call.
            Iterator it = adapter.players.iterator();
            while (it.hasNext()) {
                MediaPlayer mediaPlayer = (MediaPlayer) it.next();
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
            }
            ((MixPlayProgress) adapter.activity.findCachedViewById(R.id.play_progress)).removeCallbacks(adapter.progressRunnable);
        }
    }
}
