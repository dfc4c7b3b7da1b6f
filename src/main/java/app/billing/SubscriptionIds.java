/*
 * Lists the three subscription product ids that SkuItemView maps to fixed titles.
 */
package app.billing;

import app.support.SupportUtils;

import java.util.List;

public final class SubscriptionIds {

    public static final List<String> SKU_IDS = SupportUtils.listOf(
            "file_sub_monthly",
            "file_sub_quarterly",
            "file_sub_yearly"
    );
}
