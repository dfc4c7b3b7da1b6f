/*
 * Toggles the owning SelectionManager between shown and hidden on each click, but drops clicks
 * while its busy flag is set, which SelectionModeCallback holds during an animation.
 */
package ui.selection;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {

    public final SelectionManager owner;

    public ItemClickListener(SelectionManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // ignore clicks while the owner is busy
        if (owner.busy) return;

        if (owner.isShowing()) {
            owner.hide();
        } else {
            owner.show();
        }
    }
}
