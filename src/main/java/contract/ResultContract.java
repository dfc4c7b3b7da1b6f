/*
 * Lets subclasses build their intent from a ComponentActivity while the library calls the Context
 * form.
 */
package contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.contract.ActivityResultContract;

/**
 * Base of the app's activity-result contracts whose intent is built from the launching
 * activity (the splash and consent screen, through SplashResultContract).
 */
public abstract class ResultContract extends ActivityResultContract<Object, Object> {
    public abstract Intent createIntent(ComponentActivity activity, Object input);

    @Override
    public Intent createIntent(Context context, Object input) {
        // Throws ClassCastException when the contract is launched from a Context that is not a
        // ComponentActivity.
        return createIntent((ComponentActivity) context, input);
    }
}
