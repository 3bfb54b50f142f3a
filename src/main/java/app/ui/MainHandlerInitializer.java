package app.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * Builds a Handler on the main looper, so work posted from any thread runs on the UI thread.
 */
public final class MainHandlerInitializer extends f.q.c.k implements f.q.b.a<Handler> {
    public static final MainHandlerInitializer INSTANCE = new MainHandlerInitializer();

    public MainHandlerInitializer() {
        super(0);
    }

    @Override
    public Handler c() {
        return new Handler(Looper.getMainLooper());
    }
}
