package ui.selection;

import app.support.SupportUtils;

public final class SelectionModeCallback extends SupportUtils {

    public final SelectionManager host;

    public SelectionModeCallback(SelectionManager host) {
        this.host = host;
    }

    /**
     * onCleared sets busy, so ItemClickListener ignores clicks until the mode ends.
     */
    @Override
    public final void onModeEnd() {
        host.busy = false;
    }

    @Override
    public final void onCleared() {
        host.busy = true;
    }
}
