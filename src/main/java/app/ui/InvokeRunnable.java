/*
 * Binds a one-argument Kotlin function to a fixed argument so it can be posted as a Runnable; each
 * run passes that same argument.
 */
package app.ui;

public final class InvokeRunnable implements Runnable {
    public final kotlin.jvm.functions.Function1 function;
    public final Object argument;

    public InvokeRunnable(kotlin.jvm.functions.Function1 function, Object argument) {
        this.function = function;
        this.argument = argument;
    }

    @Override
    public void run() {
        this.function.invoke(this.argument);
    }
}
