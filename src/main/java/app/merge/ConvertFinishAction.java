/*
 * A zero-argument Kotlin function object that starts ConvertService with the merge configuration,
 * finishes the merge activity and returns Unit. Because start runs first, an exception thrown by
 * it leaves the activity open.
 */
package app.merge;

import com.selletra.audioeditor.convert.ConvertService;
import com.selletra.audioeditor.merge.MergeActivity;

import app.convert.MergeEntity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConvertFinishAction extends Lambda implements Function0 {

    public final MergeEntity config;
    public final MergeActivity activity;

    public ConvertFinishAction(MergeEntity config, MergeActivity activity) {
        // The arity of 0 passed to Lambda matches Function0.
        super(0);
        this.config = config;
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        ConvertService.Companion.start(this.config);
        this.activity.finish();
        return Unit.INSTANCE;
    }
}
