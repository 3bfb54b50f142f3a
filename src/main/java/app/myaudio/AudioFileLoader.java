/*
 * Coroutine body that gathers the app's saved audio files. It walks AudioFiles.directory with
 * ExistingFileFilter appending to a shared list, then sorts that list newest first with
 * LastModifiedComparator and returns it. OpenAudioAction launches it as an async job on the IO
 * dispatcher.
 */
package app.myaudio;

import app.audio.ringtone.FileUtils;
import app.core.base.AppContext;
import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@DebugMetadata(c = "com.selletra.audioeditor.myaudio.MyAudioActivity$Companion$opened$1$1", f = "MyAudioActivity.kt", l = {}, m = "invokeSuspend")
public final class AudioFileLoader extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super List<? extends File>>, Object> {

    public AudioFileLoader(Continuation<? super AudioFileLoader> completion) {
        super(2, (Continuation) completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure before any work starts.
        ResultKt.throwOnFailure(result);
        List list;
        try {
            ArrayList<File> files = new ArrayList<>();
            list = files;
            File[] roots = new File[1];
            roots[0] = AudioFiles.directory;
            // The directory is the only root. The filter appends only existing, non-empty files
            // into files, which list also refers to.
            FileUtils.walkFiles(roots, new ExistingFileFilter(files));
            // Newest files first
            if (files.size() > 1) {
                LastModifiedComparator comparator = new LastModifiedComparator<>();
                if (files.size() > 1) {
                    Collections.sort(list, comparator);
                }
            }
        } catch (Exception e) {
            // In debug builds the error propagates. Otherwise list becomes null and an empty list
            // is returned instead.
            if (AppContext.isDebug()) {
                throw e;
            }
            list = null;
        }
        return list == null ? kotlin.collections.CollectionsKt.emptyList() : list;
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super List<? extends File>> completion) {
        // Builds a fresh instance through create and runs it at once, with Unit as the resume
        // value.
        return ((AudioFileLoader) (Continuation) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // The scope argument is ignored, and only the completion is kept.
        return (Continuation) new AudioFileLoader((Continuation) completion);
    }
}
