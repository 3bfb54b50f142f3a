/*
 * Builds a default output name from the names of every mixed item, in the order of adapter.items.
 * It opens the name dialog seeded with that name, with a MixConvertHandler bound to the adapter as
 * the dialog's callback. The click is then logged as "Mix Save".
 */
package app.mix;

import android.view.View;
import android.widget.CheckBox;

import com.selletra.audioeditor.mix.MixActivity;
import com.selletra.audioeditor.mix.MixAdapter;
import com.selletra.ringtone.mp3.editor.R;

import app.cutter.result.FileNameUtils;
import com.selletra.audioeditor.audiopicker.AudioEntity;
import app.track.ClickLogger;

import kotlin.collections.CollectionsKt;

import java.io.File;
import java.util.ArrayList;

/**
 * Save button handler for the mix screen. Stops playback, asks for an output name, then saves
 * through MixConvertHandler.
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
        ((CheckBox) activity.findCachedViewById(R.id.operation)).setChecked(false);
        AudioEntity[] items = adapter.items;
        // The list is sized to the item count. For items named a and b, the joined result is a_b.
        ArrayList names = new ArrayList(items.length);
        for (AudioEntity item : items) {
            names.add(item.name);
        }
        // The name has no prefix or suffix, and a limit of -1 means every name is included.
        String initName = CollectionsKt.joinToString(names, "_", "", "", -1, "...", null);
        // The joined name is wrapped in a File with no parent directory, only to seed the dialog.
        new FileNameUtils(activity, new File(initName), new MixConvertHandler(adapter))
                .show();
        ClickLogger.logClick(activity, "Mix Save");
    }
}
