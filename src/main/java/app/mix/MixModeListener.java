/*
 * Reacts to the mix screen's longest/shortest radio group. It records the chosen mode on the
 * adapter and works out which track index becomes the playback reference. When that index changes,
 * the progress bar and every player are rewound to zero, and play resumes if the play checkbox is
 * checked.
 */
package app.mix;

import android.media.MediaPlayer;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.selletra.audioeditor.mix.MixAdapter;
import com.selletra.audioeditor.mix.MixPlayProgress;
import com.selletra.ringtone.mp3.editor.R;

import java.util.Iterator;

public final class MixModeListener implements RadioGroup.OnCheckedChangeListener {

    public final MixAdapter adapter;

    public MixModeListener(MixAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        int referenceIndex;
        boolean longest = checkedId == R.id.longest;
        adapter.longestMode = longest;
        if (longest) {
            referenceIndex = adapter.longestIndex;
        } else {
            // Math.abs(longestIndex - 1) flips between the two tracks: longestIndex 0 gives 1, and
            // 1 gives 0.
            referenceIndex = Math.abs(adapter.longestIndex - 1);
        }
        // Restart playback from the beginning when the reference track changes
        if (adapter.referenceIndex != referenceIndex) {
            ((MixPlayProgress) adapter.activity.findCachedViewById(R.id.play_progress)).setCurrentPercent(0.0f);
            Iterator it = adapter.players.iterator();
            while (it.hasNext()) {
                MediaPlayer mediaPlayer = (MediaPlayer) it.next();
                // Empty slots in players are skipped.
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(0);
                }
            }


            if (((CheckBox) adapter.activity.findCachedViewById(R.id.operation)).isChecked()) {
                adapter.play();
            }
            // The new index is stored after play() runs, so play() still sees the previous
            // referenceIndex.
            adapter.referenceIndex = referenceIndex;
        }
    }
}
