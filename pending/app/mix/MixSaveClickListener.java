package app.mix;

import android.view.View;
import android.widget.CheckBox;

import com.selletra.audioeditor.mix.MixActivity;
import com.selletra.audioeditor.mix.MixAdapter;
import com.selletra.ringtone.mp3.editor.R;

import app.cutter.result.FileNameUtils;
import app.picker.action.AudioItem;
import app.track.ClickLogger;

import f.l.c_2;

import java.io.File;
import java.util.ArrayList;

/**
 * Save button handler for the mix screen. Stops playback, asks for an output name, then saves
 * through SoundFile.
 */
public final class MixSaveClickListener implements View.OnClickListener {
    public final MixActivity activity;
    public final MixAdapter adapter;

    public MixSaveClickListener(MixActivity activity, MixAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        MixActivity mixActivity = this.activity;
        MixAdapter mixAdapter = this.adapter;
        ((CheckBox) mixActivity.findCachedViewById(R.id.operation)).setChecked(false);
        AudioItem[] items = mixAdapter.items;
        ArrayList names = new ArrayList(items.length);
        for (AudioItem item : items) {
            names.add(item.name);
        }
        // The initial name comes from every item's name in adapter order, with "_" passed as the
        // separator.
        String initName = c_2.d(names, "_", null, null, 0, null, null, 62);
        new FileNameUtils(mixActivity, new File(initName), new SoundFile(mixAdapter))
                .show();
        ClickLogger.logClick(mixActivity, "Mix Save", null, 2);
    }
}
