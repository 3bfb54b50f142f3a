package app.merge;

import android.view.View;

import com.selletra.audioeditor.merge.MergeActivity;
import com.selletra.audioeditor.merge.MergeAdapter;

import app.cutter.result.FileNameUtils;
import com.selletra.audioeditor.audiopicker.AudioEntity;
import app.track.ClickLogger;

import kotlin.collections.ArraysKt;

import java.io.File;
import java.util.ArrayList;

/**
 * Save button handler for the merge screen. Asks for an output name, then passes it to the
 * adapter's save callback.
 */
public final class SaveClickListener implements View.OnClickListener {
    public final ArrayList dataList;
    public final MergeActivity activity;
    public final MergeAdapter adapter;

    public SaveClickListener(ArrayList dataList, MergeActivity activity, MergeAdapter adapter) {
        this.dataList = dataList;
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        // dataList must be non-empty or get(0) throws. With one item, the first and last names are
        // the same item.
        // Default name joins the first and the last item names
        String initialName = ArraysKt.joinToString(new String[]{((AudioEntity) dataList.get(0)).name, ((AudioEntity) dataList.get(dataList.size() - 1)).name}, "_", "", "", -1, "...", null);

        // The File is only a bare name, not a path in any directory.
        new FileNameUtils(activity, new File(initialName), new MergeAdapter.SaveCallback(adapter, activity)).show();
        ClickLogger.logClick(activity, "Merge Save");
    }
}
