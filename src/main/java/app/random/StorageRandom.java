/*
 * RandomBase whose Random comes from a RandomHolder field; getRandom casts the holder's value and
 * fails through the Kotlin Intrinsics check if it is null.
 */
package app.random;

import java.util.Random;

import kotlin.jvm.internal.Intrinsics;

public final class StorageRandom extends RandomBase {
    public final RandomHolder storage = new RandomHolder();

    @Override // app.random.RandomBase
    public final Random getRandom() {
        Object obj = this.storage.get();
        Intrinsics.checkNotNullExpressionValue(obj, "implStorage.get()");
        return (Random) obj;
    }
}
