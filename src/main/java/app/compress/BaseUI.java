/*
 * Provides one process-wide counter; being atomic, it gives distinct numbers even when dialogs are
 * numbered from several threads. It starts at 0.
 */
package app.compress;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared state of the archive screens: a counter that numbers their dialogs.
 */
public final class BaseUI {
    public static final AtomicInteger counter = new AtomicInteger();

    private BaseUI() {
    }
}
