/*
 * Holds a shared counter for the ids of dialog input views.
 */
package prompts;

import java.util.concurrent.atomic.AtomicInteger;

/** The text prompts shown in dialogs: the counter that hands out their input views' ids. */
public final class InputPrompts {
    /**
     * Atomic, so callers on different threads never get the same id. The first id handed out is 1.
     */
    public static final AtomicInteger idCounter = new AtomicInteger(1);

    private InputPrompts() {
    }
}
