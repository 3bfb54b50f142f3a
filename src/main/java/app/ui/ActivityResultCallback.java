/*
 * Adapts an activity result to a raw two-argument Kotlin function, passing the result code and the
 * returned Intent, which may be null.
 */
package app.ui;

/**
 * The result code is boxed to Integer before the call.
 */
public final class ActivityResultCallback implements androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult> {
    /**
     * The function is a raw Function2, so its argument types are not checked at compile time.
     */
    public final kotlin.jvm.functions.Function2 callback;

    public ActivityResultCallback(kotlin.jvm.functions.Function2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onActivityResult(androidx.activity.result.ActivityResult result) {
        callback.invoke(Integer.valueOf(result.getResultCode()), result.getData());
    }
}
