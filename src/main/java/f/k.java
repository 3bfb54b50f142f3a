package f;

import java.io.Serializable;
import kotlin.Lazy;
import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Lazy value with no locking, so concurrent first calls can run the initializer more than once.
 */
public final class k<T> implements Lazy<T>, Serializable {
   public Function0<? extends T> b;
   public Object c;

   @Override
   public boolean isInitialized() {
      return this.c != UNINITIALIZED_VALUE.INSTANCE;
   }

   @Override
   public T getValue() {
      if (this.c == UNINITIALIZED_VALUE.INSTANCE) {
         Function0<? extends T> initializer = this.b;
         Intrinsics.checkNotNull(initializer);
         this.c = initializer.invoke();
         // Drops the initializer after use. If it throws, the state is unchanged and the next call
         // retries.
         this.b = null;
      }

      return (T)this.c;
   }

   @Override
   public String toString() {
      return this.isInitialized() ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
   }

   public k(Function0<? extends T> initializer) {
      Intrinsics.checkNotNullParameter(initializer, "initializer");
      this.b = initializer;
      this.c = UNINITIALIZED_VALUE.INSTANCE;
   }
}
