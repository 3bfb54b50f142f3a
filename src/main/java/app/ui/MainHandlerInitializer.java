/*
 * Lazy initializer for HandlerUtils.mainHandler; binding to the main looper makes posted work run
 * on the UI thread, whichever thread first reads the lazy.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

public final class MainHandlerInitializer extends kotlin.jvm.internal.Lambda<Handler> implements kotlin.jvm.functions.Function0<Handler> {
    public static final MainHandlerInitializer INSTANCE = new MainHandlerInitializer();

    public MainHandlerInitializer() {
        super(0);
    }

    @Override
    public Handler invoke() {
        return new Handler(Looper.getMainLooper());
    }
}
