package f;

import java.io.Serializable;
import kotlin.jvm.internal.Intrinsics;

public final class f_2<T> implements Serializable {
   /**
    * Returns the exception if value is a failure wrapper, otherwise null, so null means the value
    * is not a failure.
    */
   public static final Throwable a(Object value) {
      Throwable exception;
      if (value instanceof f_2.a) {
         exception = ((f_2.a)value).b;
      } else {
         exception = null;
      }

      return exception;
   }

   /**
    * Failure wrapper. The exception must not be null, and hashCode relies on this.
    */
   public static final class a implements Serializable {
      public final Throwable b;

      @Override
      public boolean equals(Object other) {
         return other instanceof f_2.a && Intrinsics.areEqual(this.b, ((f_2.a)other).b);
      }

      @Override
      public int hashCode() {
         return this.b.hashCode();
      }

      @Override
      public String toString() {
          return "Failure(" + this.b + ')';
      }

      public a(Throwable exception) {
         Intrinsics.checkNotNullParameter(exception, "exception");
         this.b = exception;
      }
   }
}
