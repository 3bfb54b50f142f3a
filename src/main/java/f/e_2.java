package f;

import java.io.Serializable;
import kotlin.jvm.internal.Intrinsics;

/**
 * Pair compared by both components. Null components are allowed.
 */
public final class e_2<A, B> implements Serializable {
   public final A b;
   public final B c;

   public e_2(A first, B second) {
      this.b = first;
      this.c = second;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (!(o instanceof e_2)) {
         return false;
      } else {
         e_2 other = (e_2)o;
         // Components are compared with null-aware equality.
         if (!Intrinsics.areEqual(this.b, other.b)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.c, other.c);
         }
      }
   }

   @Override
   public int hashCode() {
      // Null counts as hash 0. For example, (null, x) hashes to x's hash code.
      int hash = this.b == null ? 0 : this.b.hashCode();
      int result = 31 * hash;
      hash = this.c == null ? 0 : this.c.hashCode();
      return result + hash;
   }

   @Override
   public String toString() {
       return "(" + this.b + ", " + this.c + ')';
   }
}
