/*
 * Opens the audio list screen. It first launches AudioFileLoader as an async job on the IO
 * dispatcher and stores the resulting Deferred in MyAudioActivity.audioFilesTask, so the file scan
 * runs while the activity starts. It then starts the activity and swallows any failure to do so.
 */
package app.myaudio;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.selletra.audioeditor.myaudio.MyAudioActivity;

import app.core.base.AppContext;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OpenAudioAction extends Lambda implements Function0 {
    public final FragmentActivity context;

    public OpenAudioAction(FragmentActivity context) {
        super(0);
        this.context = context;
    }

    @Override
    public Object invoke() {
        // Start loading the audio list before the activity opens
        MyAudioActivity.audioFilesTask = BuildersKt.async(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()),
                EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT,
                new AudioFileLoader(null));
        Intent intent = new Intent(context, MyAudioActivity.class);
        try {
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, which
            // is added only in that branch.
            if (context instanceof Activity) {
                context.startActivity(intent, null);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent, null);
            }
        } catch (Exception e) {
            // Outside debug builds a failure to start is ignored, and the loading job keeps
            // running.
            AppContext.isDebug();
        }
        return Unit.INSTANCE;
    }
}
