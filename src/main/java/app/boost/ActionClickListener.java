/*
 * Click handler whose behaviour depends on an integer type: type 0 calls AdStatistics.openMarket
 * with a package id and the label "Rate", then records "clicked_rate" as true in Prefs, and every
 * other type does nothing.
 */
package app.boost;

import android.view.View;

import stats.AdStatistics;
import app.prefs.Prefs;

public final class ActionClickListener implements View.OnClickListener {
    public final int type;

    public ActionClickListener(int type) {
        this.type = type;
    }
    @Override
    public void onClick(View v) {
        switch (type) {
            case 0:
                AdStatistics.openMarket(v.getContext(), "com.zenvevan.file.manager", "Rate");
                // Written only after openMarket returns, so an exception thrown there leaves the
                // flag unset.
                Prefs.putBoolean("clicked_rate", true);
                break;

            default:
                break;
        }
    }
}
