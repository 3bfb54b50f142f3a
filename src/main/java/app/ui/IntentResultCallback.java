/*
 * Adapts a no-argument callback to the (result code, Intent) shape; both arguments are ignored, so
 * the callback runs on every result, including a cancelled one.
 */
package app.ui;

import android.content.Intent;

public final class IntentResultCallback extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function2<Integer, Intent, kotlin.Unit> {
    public final kotlin.jvm.functions.Function0<kotlin.Unit> callback;

    public IntentResultCallback(kotlin.jvm.functions.Function0<kotlin.Unit> callback) {
        super(2);
        this.callback = callback;
    }

    @Override
    public kotlin.Unit invoke(Integer resultCode, Intent data) {
        this.callback.invoke();
        return kotlin.Unit.INSTANCE;
    }
}
