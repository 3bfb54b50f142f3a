/*
 * Cuts a SoundFile down to the range from startMs to endMs, writing the result to the target file,
 * and runs as the body of a Kotlin coroutine. After the cut it resolves the final file through
 * AudioFiles and returns it. invoke and invokeSuspend run the same steps. Each catches any
 * Exception, logs it with the sound file's description and returns null instead, so callers must
 * treat null as a failed cut. create copies the four captured values into a new instance bound to
 * the given continuation.
 */
package app.cutter.result;

import java.io.File;

import app.myaudio.AudioFiles;
import app.sound.SoundFile;
import app.track.Analytics;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import lib.util.AdUtils;

@DebugMetadata(c = "com.selletra.audioeditor.cutter.CutterResultActivity$Companion$opened$1", f = "CutterResultActivity.kt", l = {}, m = "invokeSuspend")
public final class CutResultContinuation extends SuspendLambda implements Function2 {
    public final SoundFile cutter;
    public final File file;
    public final int startMs;
    public final int endMs;

    // Captures the sound file, the target file and the two range bounds; the 2 passed to super is
    // the arity of the Function2 this lambda implements.
    public CutResultContinuation(SoundFile soundFile, File file, int i2, int i3, Continuation<? super CutResultContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.cutter = soundFile;
        this.file = file;
        this.startMs = i2;
        this.endMs = i3;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        Continuation continuation = (Continuation) obj2;
        SoundFile soundFile = this.cutter;
        File file = this.file;
        int i2 = this.startMs;
        int i3 = this.endMs;
        if (continuation != null) {
            continuation.getContext();
        }
        AdUtils.throwOnFailure(Unit.INSTANCE);
        File file2 = null;
        try {
            // The final file is resolved and the success event logged only if cut returns without
            // throwing; a throw leaves file2 null.
            soundFile.cut(file, i2, i3, false, false, 0);
            AudioFiles audioFiles = AudioFiles.INSTANCE;
            File resolveFinalFile2 = AudioFiles.resolveFinalFile2(file);
            Analytics.logEvent(Analytics.INSTANCE, "NativeCut_Success", null, 2);
            file2 = resolveFinalFile2;
        } catch (Exception e2) {
            // Failure is reported twice: an error log carrying the exception message, and an
            // analytics event whose name ends with the sound file's description, so a description
            // X gives "NativeCut_Failure_X".
            AdUtils.logError("CutterResultActivity", "NativeCut_Failure:" + e2.getMessage());
            Analytics.logEvent(Analytics.INSTANCE, "NativeCut_Failure_" + soundFile.getDescription(), null, 2);
        }
        return file2;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Builds a new instance from the captured values instead of reusing this one, so each
        // started coroutine gets its own continuation object.
        return (Continuation<Unit>) (Continuation) new CutResultContinuation(this.cutter, this.file, this.startMs, this.endMs, (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AdUtils.throwOnFailure(obj);
        SoundFile soundFile = this.cutter;
        File file = this.file;
        int i2 = this.startMs;
        int i3 = this.endMs;
        File file2 = null;
        try {
            soundFile.cut(file, i2, i3, false, false, 0);
            AudioFiles audioFiles = AudioFiles.INSTANCE;
            File resolveFinalFile2 = AudioFiles.resolveFinalFile2(file);
            Analytics.logEvent(Analytics.INSTANCE, "NativeCut_Success", null, 2);
            file2 = resolveFinalFile2;
        } catch (Exception e2) {
            AdUtils.logError("CutterResultActivity", "NativeCut_Failure:" + e2.getMessage());
            Analytics.logEvent(Analytics.INSTANCE, "NativeCut_Failure_" + soundFile.getDescription(), null, 2);
        }
        return file2;
    }
}
