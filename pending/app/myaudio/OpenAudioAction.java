package app.myaudio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import c.l.b.o;

import com.selletra.audioeditor.myaudio.MyAudioActivity;

import app.core.base.AppContext;
import app.utils.AdUtils;

import g.a.l0;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Opens My Audio, with the file listing already running in the background.
 */
public final class OpenAudioAction extends Lambda implements Function0 {
    public final o context;

    public OpenAudioAction(o context) {
        super(0);
        this.context = context;
    }

    @Override
    public Object invoke() {
        // Start loading the audio list before the activity opens
        MyAudioActivity.audioFilesTask = AdUtils.async(AdUtils.createScope(l0.c),
                null,
                null,
                new AudioFileLoader(null), 3, null);
        // Callers pass a context; a non-Activity one needs FLAG_ACTIVITY_NEW_TASK to start an
        // activity.
        Context context = this.context;
        Intent intent = new Intent(context, MyAudioActivity.class);
        try {
            if (context instanceof Activity) {
                context.startActivity(intent, null);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent, null);
            }
        } catch (Exception e) {
            AppContext.isDebug();
        }
        return Unit.INSTANCE;
    }
}
