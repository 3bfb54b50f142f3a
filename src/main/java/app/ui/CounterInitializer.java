/*
 * Lazy initializer that returns a new AtomicInteger starting at zero; HandlerUtils wraps it in a
 * lazy, so one shared counter numbers the looper threads.
 */
package app.ui;

import java.util.concurrent.atomic.AtomicInteger;

public final class CounterInitializer extends kotlin.jvm.internal.Lambda<AtomicInteger> implements kotlin.jvm.functions.Function0<AtomicInteger> {
    public static final CounterInitializer INSTANCE = new CounterInitializer();

    public CounterInitializer() {
        super(0);
    }

    @Override
    public AtomicInteger invoke() {
        return new AtomicInteger();
    }
}
