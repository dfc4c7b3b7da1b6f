/*
 * Compares plans by their period converted to rough days: unit 1 counts 30 days per value, unit 2
 * counts 365, and any other unit counts as days.
 */
package comparators;

import java.util.Comparator;

import purchase.Sku;

/** Orders plans from the shortest billing period to the longest (monthly, quarterly, yearly). */
public final class SkuComparator implements Comparator<Sku> {
    public final int kind;

    public SkuComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Sku first, Sku second) {
        return Integer.compare(days(first), days(second));
    }

    private static int days(Sku sku) {
        return switch (sku.periodUnit) {
            // A 3-value period of unit 1 gives 90, so it sorts before a 1-value period of unit 2
            // at 365.
            case 1 -> sku.periodValue * 30;
            case 2 -> sku.periodValue * 365;
            default -> sku.periodValue;
        };
    }
}
