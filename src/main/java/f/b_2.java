package f;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

/**
 * Three-part version packed into one int, which drives ordering, equality and hashing.
 */
public final class b_2 implements Comparable {
  public final int c;
  public final int d;
  public final int e;
  public final int f_4;

  public b_2(int major, int minor, int patch) {
    this.c = major;
    this.d = minor;
    this.e = patch;
    // Each part must be in 0..255 so that it fits in 8 bits. Larger parts would overlap in the
    // packed value.
    if (!(new IntRange(0, 255).contains(major) && new IntRange(0, 255).contains(minor) && new IntRange(0, 255).contains(
        patch))) {
      String message = "Version components are out of range: " + major + '.' + minor + '.' + patch;
      throw new IllegalArgumentException(message.toString());
    } else {
      // Example: 1.7.20 packs to 65536 + 1792 + 20 = 67348.
      this.f_4 = (major << 16) + (minor << 8) + patch;
    }
  }

  @Override
  public int compareTo(Object o) {
    b_2 other = (b_2)o;
    Intrinsics.checkNotNullParameter(other, "other");
    // The subtraction cannot overflow, because packed values stay below 2^24.
    return this.f_4 - other.f_4;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    b_2 other;
    if (o instanceof b_2) {
      other = (b_2)o;
    } else {
      other = null;
    }
    if (other == null) {
      return false;
    }
    return this.f_4 == other.f_4;
  }

  @Override
  public int hashCode() {
    return this.f_4;
  }

  @Override
  public String toString() {
    return "" + this.c + '.' + this.d + '.' + this.e;
  }

  public static final b_2 b = new b_2(1, 7, 20);
}
