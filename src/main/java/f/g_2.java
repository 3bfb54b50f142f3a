package f;

import java.io.Serializable;
import kotlin.Lazy;
import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Thread-safe lazy value using double-checked locking on itself.
 */
public final class g_2<T> implements Lazy<T>, Serializable {
   public Function0<? extends T> b;
   public volatile Object c;
   public final Object d;

   @Override
   public boolean isInitialized() {
      return this.c != UNINITIALIZED_VALUE.INSTANCE;
   }

   @Override
   public T getValue() {
      Object current = this.c;
      // Fast path without locking. Because c is volatile, a stored value is seen fully
      // initialized.
      if (current != UNINITIALIZED_VALUE.INSTANCE) {
         return (T)current;
      } else {
         synchronized(this.d) {
            // Checks again under the lock, since another thread may have initialized the value in
            // the meantime.
            current = this.c;
            if (current == UNINITIALIZED_VALUE.INSTANCE) {
               Function0<? extends T> initializer = this.b;
               Intrinsics.checkNotNull(initializer);
               current = initializer.invoke();
               this.c = current;
               // Drops the initializer after use. If the initializer throws, c stays uninitialized
               // and the next call retries.
               this.b = null;
            }

            return (T)current;
         }
      }
   }

   @Override
   public String toString() {
      return this.isInitialized() ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
   }

   public g_2(Function0 initializer, Object lock, int mask) {
      Intrinsics.checkNotNullParameter(initializer, "initializer");
      int defaultsMask = mask & 2;
      this.b = initializer;
      this.c = UNINITIALIZED_VALUE.INSTANCE;
      this.d = this;
   }
}
