/*
 * Checked exception that always carries the fixed message "Root Access Denied".
 */
package root;

public final class RootAccessDeniedException extends Exception {

    public RootAccessDeniedException() {
        super("Root Access Denied");
    }
}
