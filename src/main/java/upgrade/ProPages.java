/*
 * Static forwarders with no state: each takes the calling activity and hands it to
 * BillingConstants, which opens the page. showPlans leads to the privacy policy and showDetails to
 * the terms.
 */
package upgrade;

import android.app.Activity;

import app.files.BillingConstants;

/**
 * The legal pages linked from the Pro and splash screens.
 */
public final class ProPages {

    private ProPages() {
    }

    /** Opens the privacy policy, linked from the Pro screen. */
    public static void showPlans(Activity activity) {
        BillingConstants.openPrivacyPolicy(activity);
    }

    /** Opens the terms of service, linked from the Pro and splash screens. */
    public static void showDetails(Activity activity) {
        BillingConstants.openTermsOfService(activity);
    }
}
