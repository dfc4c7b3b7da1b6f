package app.billing;

import android.view.View;

import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.pro.ProActivity;

import iap.FlowListener;
import purchase.Sku;

/** Clicks of the Pro screen: kind 0 closes it, kind 1 buys the selected plan. */
public final class ProActivityClickListener implements View.OnClickListener, FlowListener {
    public final ProActivity activity;
    public final int kind;

    public ProActivityClickListener(ProActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            activity.finish();
            return;
        }
        Sku sku = activity.mSkusContainer.getSelectedSku();
        if (sku == null) {
            activity.showToast(R.string.failed_try_again_later);
        } else if (!ProManager.instance.isPro()) {
            ProManager.instance.purchase(activity, sku.productId, sku.offerId, this);
        }
    }

    /** The screen follows the Pro status, so a success needs nothing more here. */
    @Override
    public void onSuccess() {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onFailed() {
        activity.showToast(R.string.failed_try_again_later);
    }
}
