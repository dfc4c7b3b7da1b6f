/*
 * Holds one mutable static flag, initFlag, which starts at 0 and is shared by every reader.
 */
package ui;

/**
 * Shared flags of the browser settings' click handlers.
 */
public final class ViewConstants {
    /** The flag a click handler reads when its action opens nothing. */
    public static int initFlag;

    private ViewConstants() {
    }
}
