/*
 * Holds the suspended state of CutterActivity's sound-file loading: the activity, a data slot, a
 * label counter and the last result. On resume, invokeSuspend stores the result, sets the top bit
 * of label and calls CutterActivity.loadSoundFile again, passing this same object back.
 */
package app.cutter.result;

import com.selletra.audioeditor.cutter.CutterActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.selletra.audioeditor.cutter.CutterActivity", f = "CutterActivity.kt", l = {47}, m = "initData")
public final class InitDataContinuation extends ContinuationImpl {
    public final CutterActivity activity;
    public Object data;
    public int label;
    public Object result;

    public InitDataContinuation(CutterActivity cutterActivity, Continuation<? super InitDataContinuation> continuation) {
        super((Continuation) continuation);
        this.activity = cutterActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return CutterActivity.loadSoundFile(this.activity, this);
    }
}
