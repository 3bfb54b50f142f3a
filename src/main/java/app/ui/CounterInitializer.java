package app.ui;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Supplies the counter that numbers LooperThread names, starting from 0.
 */
public final class CounterInitializer extends f.q.c.k implements f.q.b.a<AtomicInteger> {
    public static final CounterInitializer INSTANCE = new CounterInitializer();

    public CounterInitializer() {
        super(0);
    }

    @Override
    public AtomicInteger c() {
        return new AtomicInteger();
    }
}
