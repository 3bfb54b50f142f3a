/*
 * Fails its loader with "local_timeout", setting timedOut first so the failure log and callback
 * report it.
 */
package ad.loader;

public final class TimeoutTask implements Runnable {
    public final AdLoader loader;

    public TimeoutTask(AdLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        loader.timedOut = true;
        loader.fail("local_timeout", null);
    }
}
