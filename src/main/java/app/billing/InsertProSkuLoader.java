package app.billing;

import android.view.View;

import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.pro.InsertProActivity;

import java.util.List;

import purchase.Sku;
import store.SkuCallback;
import store.SkuSource;

/** Loads the plans for the upsell screen and offers the yearly one (else the first) with its trial. */
public final class InsertProSkuLoader implements SkuSource, SkuCallback {
    public final InsertProActivity activity;

    public InsertProSkuLoader(InsertProActivity activity) {
        this.activity = activity;
    }

    @Override
    public void loadSkus() {
        activity.progressBar.setVisibility(View.VISIBLE);
        ProManager.Companion.querySkus(activity, SubscriptionIds.SKU_IDS, this);
    }

    @Override
    public void showLoadError() {
        activity.progressBar.setVisibility(View.GONE);
        activity.showToast(R.string.failed_try_again_later);
    }

    @Override
    public void onSkusLoaded(List<Sku> skus) {
        if (skus.isEmpty()) {
            showLoadError();
            return;
        }
        Sku offer = skus.get(0);
        for (Sku sku : skus) {
            if (sku.periodUnit == 2) offer = sku;
        }
        activity.skus = offer;
        activity.progressBar.setVisibility(View.GONE);
        activity.freeTrialPrice.setText(SkuTextUtils.getFreeTrialText(offer));
    }
}
