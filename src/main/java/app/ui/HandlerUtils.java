/*
 * Holds three lazily created shared values: a Handler on the main looper, a Handler on a
 * background HandlerThread, and the counter that names such threads. The mask overloads post to,
 * or remove from, the given handler unless their bit is set, in which case they use the main
 * handler; the short overloads always set that bit.
 */
package app.ui;

import android.os.Handler;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class HandlerUtils {

  public static final Lazy mainHandler = LazyKt.lazy(MainHandlerInitializer.INSTANCE);
  public static final Lazy looperHandler = LazyKt.lazy(LooperHandlerInitializer.INSTANCE);
  public static final Lazy threadCounter = LazyKt.lazy(CounterInitializer.INSTANCE);

  public static final Handler getMainHandler() {
    return (Handler) mainHandler.getValue();
  }

  // bit 4 of mask: fall back to the main-thread handler
  public static boolean postDelayed(Runnable runnable, long delayMillis, Handler handler, int mask) {
    Handler target;
    // With the bit clear, handler must not be null, or postDelayed throws NullPointerException.
    if ((mask & 4) != 0) {
      target = getMainHandler();
    } else {
      target = handler;
    }
    // Handler.postDelayed returns false when the target looper is quitting, and the runnable then
    // never runs.
    return target.postDelayed(runnable, delayMillis);
  }

  public static boolean postDelayed(Runnable runnable, long delayMillis) {
    return postDelayed(runnable, delayMillis, null, 4);
  }

  public static void removeCallbacks(Runnable runnable) {
    removeCallbacks(runnable, null, 2);
  }

  // bit 2 of mask: fall back to the main-thread handler
  public static void removeCallbacks(Runnable runnable, Handler handler, int mask) {
    Handler target;
    if ((mask & 2) != 0) {
      target = getMainHandler();
    } else {
      target = handler;
    }
    // Removal matches by runnable identity on this handler only, so it must target the handler
    // that posted it.
    target.removeCallbacks(runnable);
  }
}
