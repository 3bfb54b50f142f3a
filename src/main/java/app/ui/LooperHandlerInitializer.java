/*
 * Lazy initializer for HandlerUtils.looperHandler: it starts a background-priority HandlerThread
 * named LooperThread-N, with N taken from the shared counter, and returns a Handler on its looper.
 */
package app.ui;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import java.util.concurrent.atomic.AtomicInteger;

public final class LooperHandlerInitializer extends kotlin.jvm.internal.Lambda<Handler> implements kotlin.jvm.functions.Function0<Handler> {
    public static final LooperHandlerInitializer INSTANCE = new LooperHandlerInitializer();

    public LooperHandlerInitializer() {
        super(0);
    }

    @Override
    public Handler invoke() {
        HandlerThread handlerThread = new HandlerThread("LooperThread-" + ((AtomicInteger) HandlerUtils.threadCounter.getValue()).getAndIncrement(), Process.THREAD_PRIORITY_BACKGROUND);
        // start has to precede getLooper, which blocks until the looper is prepared and returns
        // null for a thread that was never started.
        handlerThread.start();
        return new Handler(handlerThread.getLooper());
    }
}
