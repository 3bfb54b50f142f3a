/*
 * Handles the result returned for one entry of the audio list and updates that entry in the
 * adapter. Only RESULT_OK changes anything, and the FILE extra decides how. An empty or missing
 * path removes the item at index. A different path replaces the item with a File for that path and
 * redraws its row. The same path as the current file changes nothing.
 */
package app.myaudio;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.selletra.audioeditor.myaudio.MyAudioActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.io.File;

public final class RenameResultCallback extends Lambda implements Function2 {

    public final MyAudioActivity activity;
    public final int index;
    public final File file;

    public RenameResultCallback(MyAudioActivity activity, int index, File file) {
        super(2);
        this.activity = activity;
        this.index = index;
        this.file = file;
    }

    @Override
    public Object invoke(Object code, Object data) {
        int resultCode = ((Number) code).intValue();
        Intent intent = (Intent) data;
        // Any result other than RESULT_OK leaves the list untouched.
        if (resultCode == Activity.RESULT_OK) {
            // A null intent counts as an empty path, so the item is removed.
            String filePath = intent != null ? intent.getStringExtra("FILE") : null;
            if (TextUtils.isEmpty(filePath)) {
                activity.getAdapter().remove(this.index);
            } else if (!Intrinsics.areEqual(this.file.getAbsolutePath(), filePath)) {
                // The list entry is replaced in place, so the index stays the same and only that
                // row is refreshed.
                activity.getAdapter().getData().set(this.index, new File(filePath));
                this.activity.getAdapter().notifyItemChanged(this.index);
            }
        }
        return Unit.INSTANCE;
    }
}
