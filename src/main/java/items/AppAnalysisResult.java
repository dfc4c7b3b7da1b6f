/*
 * Describes one row of the analyzer list by its type number and, for grouping cards, by the
 * AnalysisInfo set after construction. info stays null until set. The row also keeps the context
 * it was created with.
 */
package items;

import analysis.AnalysisInfo;

import android.content.Context;

/**
 * One row of the app analyzer's list: type -1 the ad, 0 the header, 1 to 6 a grouping card whose
 * groups are in info.
 */
public final class AppAnalysisResult {
    /** Slice colours, taken in turn by the groups of a card. */
    private static final int[] COLORS = {0xFF42A5F5, 0xFFEF5350, 0xFF66BB6A, 0xFFFFA726, 0xFFAB47BC,
            0xFF26C6DA, 0xFFEC407A, 0xFF8D6E63, 0xFF78909C, 0xFFD4E157};

    public final Context context;
    public final int type;
    public AnalysisInfo info;

    public AppAnalysisResult(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /** The colour of the group at this position; the palette repeats after ten groups. */
    public int colorAt(int index) {
        // The index is taken modulo 10, so group 10 reuses the first colour and group 12 the
        // third. The index must not be negative.
        return COLORS[index % COLORS.length];
    }
}
