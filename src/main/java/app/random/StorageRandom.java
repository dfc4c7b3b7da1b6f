package app.random;

import java.util.Random;

import rk.h_2;

public final class StorageRandom extends RandomBase {
    public final RandomHolder storage = new RandomHolder();

    @Override // app.random.RandomBase
    public final Random getRandom() {
        // Fetched anew on each call. A non-Random value throws ClassCastException.
        Object obj = this.storage.get();
        h_2.d(obj, "implStorage.get()");
        return (Random) obj;
    }
}
