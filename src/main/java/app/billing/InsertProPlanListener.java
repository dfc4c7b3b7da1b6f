package app.billing;

import android.view.View;

import com.zenvevan.file.manager.pro.InsertProActivity;
import com.zenvevan.file.manager.pro.ProActivity;

import app.files.BillingConstants;

/** Clicks of the upsell screen: kind 0 shows every plan on the Pro screen, kind 1 the terms of service. */
public final class InsertProPlanListener implements View.OnClickListener {
    public final InsertProActivity activity;
    public final int kind;

    public InsertProPlanListener(InsertProActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            ProActivity.Launcher.start(activity, "insertPro");
            activity.finish();
        } else {
            BillingConstants.openTermsOfService(activity);
        }
    }
}
