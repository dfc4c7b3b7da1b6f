package app.filemanager.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds a shared counter starting at 1000000 that callers can increment atomically.
 */
public final class IdGenerator {
    public static final AtomicInteger nextId = new AtomicInteger(1000000);

    static {
        new AtomicInteger(2000000);
    }
}
