package helpers;

import android.content.Context;

/** Stand-in for Google Play's in-app update: the module holding the app context. */
public final class UpdateModule {
    public final Context context;

    public UpdateModule(Context context) {
        this.context = context;
    }
}
