package app.billing;

import android.view.View;

import com.zenvevan.file.manager.pro.InsertProActivity;

import app.files.BillingConstants;

/** Clicks of the upsell screen: kind 0 closes it, kind 1 opens the privacy policy. */
public final class InsertProClickListener implements View.OnClickListener {
    public final InsertProActivity activity;
    public final int kind;

    public InsertProClickListener(InsertProActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            activity.finish();
        } else {
            BillingConstants.openPrivacyPolicy(activity);
        }
    }
}
