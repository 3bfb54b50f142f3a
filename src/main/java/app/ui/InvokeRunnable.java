package app.ui;

/**
 * Runs function with the argument fixed at construction.
 */
public final class InvokeRunnable implements Runnable {
    public final f.q.b.l function;
    public final Object argument;

    public InvokeRunnable(f.q.b.l function, Object argument) {
        this.function = function;
        this.argument = argument;
    }

    @Override
    public void run() {
        this.function.invoke(this.argument);
    }
}
