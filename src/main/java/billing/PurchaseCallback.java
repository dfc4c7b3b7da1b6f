/*
 * Listener for one purchase flow, holding the activity used for messages and the product being
 * bought.
 */
package billing;

import android.app.Activity;
import android.widget.Toast;

import com.zenvevan.file.manager.R;

import iap.FlowListener;
import purchase.Sku;

/**
 * Outcome of a purchase started from the Pro upsell screen. The screen follows the Pro status, so a
 * success needs nothing more here; a failed purchase is told to the user.
 */
public final class PurchaseCallback implements FlowListener {
    public final Activity activity;
    public final Sku product;

    public PurchaseCallback(Activity activity, Sku product) {
        this.activity = activity;
        this.product = product;
    }

    @Override
    public void onSuccess() {
    }

    /**
     * A cancel by the user is silent: no message is shown.
     */
    @Override
    public void onCancelled() {
    }

    @Override
    public void onFailed() {
        // A finishing activity is skipped, so no toast appears for a screen that is closing.
        if (!activity.isFinishing()) {
            Toast.makeText(activity, R.string.failed_try_again_later, Toast.LENGTH_SHORT).show();
        }
    }
}
