/*
 * Implements RandomSource's three primitives by delegating to the java.util.Random that subclasses
 * supply through getRandom, which is called anew on every draw.
 */
package app.random;

import java.util.Random;

public abstract class RandomBase extends RandomSource {
    public abstract Random getRandom();

    @Override // app.random.RandomSource
    public final int nextBits(int i) {
        // Keeps the top i bits of a 32-bit draw, so i = 3 gives 0..7. The mask is all ones for i
        // from 1 to 32 and zero for i = 0, so nextBits(0) returns 0.
        return getRandom().nextInt() >>> (32 - i) & (-i >> 31);
    }

    @Override // app.random.RandomSource
    public final int nextInt2() {
        return getRandom().nextInt();
    }

    @Override // app.random.RandomSource
    public final long nextLong2() {
        return getRandom().nextLong();
    }
}
