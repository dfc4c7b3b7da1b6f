/*
 * Declares one call taking the requesting activity and whether the user started the check.
 */
package update;

import android.app.Activity;

/** Checks whether a newer version of the app can be installed; manualCheck reports every outcome. */
public interface UpdateChecker {
    void checkForUpdate(boolean manualCheck, Activity activity);
}
