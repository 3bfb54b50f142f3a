/*
 * Receives the name chosen for the file. When the name is not null, it launches a coroutine on the
 * activity that runs RenameFileTask for the captured file; a null name does nothing.
 */
package app.cutter.result;

import com.selletra.audioeditor.cutter.CutterResultActivity;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.util.AdUtils;

public final class RenameCallback extends Lambda implements Function1 {
    public final CutterResultActivity activity;
    public final File file;

    public RenameCallback(CutterResultActivity cutterResultActivity, File file) {
        super(1);
        this.activity = cutterResultActivity;
        this.file = file;
    }

    @Override
    public Object invoke(Object obj) {
        String newName = (String) obj;
        if (newName != null) {
            AdUtils.launch(activity, (scope, cont) -> new RenameFileTask(this.file, newName, activity).run(cont));
        }
        return Unit.INSTANCE;
    }
}
