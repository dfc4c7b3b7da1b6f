/*
 * Click handler that passes the clicked view's context, cast to Activity, to
 * BillingConstants.openFeedback, so the view must live inside an Activity.
 */
package app.boost;

import android.app.Activity;
import android.view.View;

import app.files.BillingConstants;

public final class FeedbackClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        BillingConstants.openFeedback((Activity) v.getContext());
    }
}
