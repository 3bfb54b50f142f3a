/*
 * Callback for the file walk that appends each visited file to the caller's list, but only when
 * the file exists and is longer than zero bytes, so empty files are dropped. It returns Unit.
 */
package app.myaudio;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.io.File;
import java.util.ArrayList;

public final class ExistingFileFilter extends Lambda implements Function1 {
    public final ArrayList<File> files;

    public ExistingFileFilter(ArrayList<File> files) {
        super(1);
        this.files = files;
    }

    @Override
    public Object invoke(Object obj) {
        File file = (File) obj;
        if (file.exists() && file.length() > 0) {
            this.files.add(file);
        }
        return Unit.INSTANCE;
    }
}
