package app.ui;

import android.os.Handler;

import app.common.AdUtils;

public final class HandlerUtils {

  /**
   * mainHandler wraps the main looper. looperHandler starts a new background thread when it is
   * built.
   */
  public static final f.c_2 mainHandler = AdUtils.lazy(MainHandlerInitializer.INSTANCE);
  public static final f.c_2 looperHandler = AdUtils.lazy(LooperHandlerInitializer.INSTANCE);
  public static final f.c_2 threadCounter = AdUtils.lazy(CounterInitializer.INSTANCE);

  public static final Handler getMainHandler() {
    return (Handler) mainHandler.getValue();
  }

  // bit 4 of mask: fall back to the main-thread handler
  public static boolean postDelayed(Runnable runnable, long delayMillis, Handler handler, int mask) {
    Handler target;
    // With the value-4 flag set, the handler argument is ignored and may be null.
    if ((mask & 4) != 0) {
      target = getMainHandler();
    } else {
      target = handler;
    }
    return target.postDelayed(runnable, delayMillis);
  }

  // bit 2 of mask: fall back to the main-thread handler
  public static void removeCallbacks(Runnable runnable, Handler handler, int mask) {
    Handler target;
    // This method tests flag value 2, while postDelayed tests 4, so callers must pass the mask
    // that matches each method.
    if ((mask & 2) != 0) {
      target = getMainHandler();
    } else {
      target = handler;
    }
    target.removeCallbacks(runnable);
  }
}
