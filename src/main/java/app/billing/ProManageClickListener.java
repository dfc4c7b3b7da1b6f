package app.billing;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.pro.ProActivity;

/**
 * Clicks of the Pro screen: kind 0 restores purchases by re-reading them from the store, kind 1
 * opens the store's subscription page so the user can cancel.
 */
public final class ProManageClickListener implements View.OnClickListener {
    public final ProActivity activity;
    public final int kind;

    public ProManageClickListener(ProActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            ProManager.instance.refresh(activity, () -> {
                if (!ProManager.instance.isProUser()) activity.showToast(R.string.query_error);
            });
            return;
        }
        Uri page = Uri.parse("https://play.google.com/store/account/subscriptions?package=" + activity.getPackageName());
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
        } catch (ActivityNotFoundException e) {
            activity.showToast(R.string.toast_no_application);
        }
    }
}
