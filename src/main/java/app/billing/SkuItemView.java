/*
 * Shows one subscription SKU as a row with a title, a price-per-period summary and a sale tag,
 * filled in by setup from a Sku. Plans whose period unit is years also get the row marked
 * selected. Title and summary text come from SkuTextUtils.
 */
package app.billing;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvevan.file.manager.R;

import purchase.Sku;

public final class SkuItemView extends FrameLayout {

    public final TextView titleView;
    public final TextView summaryView;
    public final View saleTagView;
    public Sku sku;

    public SkuItemView(Context context) {
        super(context, null);

        inflate(context, R.layout.sku_item, this);
        titleView = (TextView) findViewById(R.id.title);
        summaryView = (TextView) findViewById(R.id.summary);
        saleTagView = findViewById(R.id.tag_sale);
    }

    public final Sku getSku() {
        return sku;
    }

    public final void setup(Sku sku) {
        this.sku = sku;

        // Selected state and tag are reset before the year check, so setting up the same view
        // again with a non-year sku clears the earlier highlight; a null sku throws at the
        // periodUnit read.
        setSelected(false);

        saleTagView.setVisibility(GONE);
        // highlight plans billed per year
        if (this.sku.periodUnit == 2) {
            saleTagView.setVisibility(VISIBLE);
            setSelected(true);
        }

        Sku sku2 = this.sku;

        TextView textView = this.titleView;
        if ("file_sub_yearly".equals(sku.productId)) {
            textView.setText(R.string.yearly);
        } else {
            if ("file_sub_monthly".equals(sku.productId)) {
                textView.setText(R.string.monthly);
            } else if ("file_sub_quarterly".equals(this.sku.productId)) {
                textView.setText(R.string.quarterly);
            } else {
                // Ids other than the three fixed ones get the long period form, e.g. periodUnit 1
                // with periodValue 6 gives the month plural for 6.
                textView.setText(SkuTextUtils.getPeriodText(this.sku, false));
            }
        }
        // The short form drops the count for single periods, so a one-month sku shows its price, a
        // slash and the bare month word.
        summaryView.setText(sku2.price + "/" + SkuTextUtils.getPeriodText(sku2, true));
    }
}
