/*
 * Lays out the Pro screen's plan views in a horizontal row. getSelectedSku scans the children for
 * the selected SkuItemView and falls back to the first one. The listener and itemMargin are
 * exposed for the code that fills and selects the plans.
 */
package com.zenvevan.file.manager.pro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.billing.SkuItemView;
import purchase.Sku;

/** The row of plan views on the Pro screen; one of them is selected at a time. */
public class SkusContainerView extends LinearLayout {

    /** Told when another plan is selected. */
    public interface OnSelectChangedListener {
        void onSelectChanged(Sku sku);
    }

    public OnSelectChangedListener listener;
    /** Horizontal margin on each side of a plan view, in pixels. */
    public final int itemMargin;

    public SkusContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Six density-independent pixels rounded to pixels, e.g. 12 at density 2.0.
        itemMargin = Math.round(6 * getResources().getDisplayMetrics().density);
    }

    public final void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.listener = listener;
    }

    /** The selected plan, else the first one; null while no plan is shown. */
    public final Sku getSelectedSku() {
        Sku first = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children that are not SkuItemView are skipped, so other views may sit in the row.
            if (!(child instanceof SkuItemView)) continue;
            Sku sku = ((SkuItemView) child).getSku();
            if (child.isSelected()) return sku;
            if (first == null) first = sku;
        }
        return first;
    }
}
