/*
 * Dispatches a click by action code: 0 opens the clean dialog through CleanSettingsFragment, and
 * any other code only reads ViewConstants.initFlag.
 */
package settings;

import android.view.View;

import com.velvonor.browser.fragment.CleanSettingsFragment;

import ui.ViewConstants;

public final class ClickHandler implements View.OnClickListener {
    public final int action;

    public ClickHandler(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                CleanSettingsFragment.showCleanDialog(view);
                return;
            default: {
                // The flag value is read but not used, so other actions have no visible effect
                // here.
                int flag = ViewConstants.initFlag;
                return;
            }
        }
    }
}
