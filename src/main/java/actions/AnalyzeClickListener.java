/*
 * Handles the analyze button's click by reading the directory screen's open folder and starting
 * the analysis screen with that path.
 */
package actions;

import android.view.View;

import app.clean.AnalyzeFragment;
import app.clean.DirectoryFragment;

/**
 * Click on the directory screen's analyze button (kind 8): opens the storage analysis of the
 * folder being shown, or of its root when no folder is open yet.
 */
public final class AnalyzeClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public AnalyzeClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Every other kind does nothing on click.
        if (kind == 8) {
            DirectoryFragment fragment = (DirectoryFragment) target;
            // The open document comes before the root. When neither is set, a null path is passed
            // on.
            String path = fragment.currentDoc != null ? fragment.currentDoc.path
                    : fragment.rootInfo != null ? fragment.rootInfo.path : null;
            AnalyzeFragment.Launcher.launch(fragment.documentsActivity, path);
        }
    }
}
