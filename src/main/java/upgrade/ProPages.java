package upgrade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Pages around the Pro subscription that live outside the app.
 */
public final class ProPages {

    private ProPages() {
    }

    /** Opens the store's page where the user reviews and manages this app's subscription. */
    public static void showDetails(Activity activity) {
        Uri page = Uri.parse("https://play.google.com/store/account/subscriptions?package=" + activity.getPackageName());
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
