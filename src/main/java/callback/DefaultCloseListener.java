/*
 * Placeholder listener whose onClose returns at once; the stored kind does not change that.
 */
package callback;

import analyzer.ui.AnalyzeItemView;

/**
 * The close listener of a floating view that was never opened by the fragment: closing it does
 * nothing.
 */
public final class DefaultCloseListener implements AnalyzeItemView.CloseListener {
    public final int kind;

    public DefaultCloseListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClose() {
    }
}
