/*
 * Abstract random-number source: subclasses supply nextBits, nextInt2 and nextLong2, and
 * nextLongRange builds uniform draws in [from, until) on top of them. DEFAULT forwards every call
 * to the shared implementation built by SuppressedExceptions.createStrategy.
 */
package app.random;

import java.io.Serializable;

import compat2.SuppressedExceptions;
import kotlin.jvm.internal.Intrinsics;

public abstract class RandomSource {

    /**
     * DEFAULT is created before implementation is assigned, but it reads that field only when
     * called, after class initialization has finished.
     */
    public static final DelegatingRandom DEFAULT = new DelegatingRandom(0);
    public static final RandomSource implementation = new SuppressedExceptions().createStrategy();

    public static final class DelegatingRandom extends RandomSource implements Serializable {
        public DelegatingRandom(int i) {
        }

        @Override // app.random.RandomSource
        public final int nextBits(int i) {
            return RandomSource.implementation.nextBits(i);
        }

        @Override // app.random.RandomSource
        public final int nextInt2() {
            return RandomSource.implementation.nextInt2();
        }

        @Override // app.random.RandomSource
        public final long nextLong2() {
            return RandomSource.implementation.nextLong2();
        }

        @Override // app.random.RandomSource
        public final long nextLongRange(long from, long until) {
            return RandomSource.implementation.nextLongRange(from, until);
        }
    }

    public abstract int nextBits(int i);

    public abstract int nextInt2();

    public abstract long nextLong2();

    /**
     * Returns a value with from inclusive and until exclusive; until <= from throws
     * IllegalArgumentException.
     */
    public long nextLongRange(long from, long until) {
        if (until > from) {
            long range = until - from;
            if (range > 0L) {
                long offset;
                // -range & range isolates the lowest set bit, which equals range only for powers
                // of two.
                if ((-range & range) == range) {
                    // Range is a power of two: take the needed number of random bits directly
                    int low = (int) range;
                    int high = (int) (range >>> 32);
                    if (low != 0) {
                        // For range 8, numberOfLeadingZeros gives 28, so nextBits(3) yields 0..7;
                        // the mask zero-extends it to a long.
                        offset = nextBits(31 - Integer.numberOfLeadingZeros(low)) & 0xffffffffL;
                    } else if (high != 1) {
                        // For range 2^40, low is 0 and high is 256, so 8 random bits fill the
                        // upper word and an unsigned int fills the lower, giving 0..2^40-1.
                        offset = ((long) nextBits(31 - Integer.numberOfLeadingZeros(high)) << 32) + (nextInt2() & 0xffffffffL);
                    } else {
                        // high == 1 means range is exactly 2^32, which one unsigned 32-bit draw
                        // covers.
                        offset = nextInt2() & 0xffffffffL;
                    }
                } else {
                    // Rejection sampling to avoid modulo bias
                    long bits;
                    do {
                        // Shifting right by one gives a non-negative 63-bit value.
                        bits = nextLong2() >>> 1;
                        // bits - offset is the start of the range-sized block holding bits; adding
                        // range - 1 goes negative only when that block runs past Long.MAX_VALUE,
                        // and such draws are retried.
                        offset = bits % range;
                    } while (range - 1L + (bits - offset) < 0L);
                }
                return from + offset;
            }
            // Range overflows a long: draw until the value falls inside it
            long value;
            do {
                // A non-positive range here means until - from overflowed, as with from =
                // Long.MIN_VALUE and until = 1, so full 64-bit draws are repeated until one lies
                // inside.
                value = nextLong2();
            } while (!(from <= value && value < until));
            return value;
        }
        Long fromValue = from;
        Long untilValue = until;
        Intrinsics.checkNotNullParameter(fromValue, "from");
        Intrinsics.checkNotNullParameter(untilValue, "until");
        // For from = 5 and until = 5 the message reads "Random range is empty: [5, 5)."
        String message = "Random range is empty: [" + fromValue + ", " + untilValue + ").";
        throw new IllegalArgumentException(message.toString());
    }
}
