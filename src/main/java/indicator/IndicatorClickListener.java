package indicator;

import com.zenvevan.file.manager.ui.addressbar.PathIndicatorView;

import app.clean.DirectoryFragment;
import model.DocumentInfo;

/**
 * Address bar segment clicks of the directory screen (kind 16): opens the chosen folder. A screen
 * opened with "limit_path_jump" (the analysis view) stays inside the folder it was opened on.
 */
public final class IndicatorClickListener implements PathIndicatorView.OnPathClickListener {
    public final Object target;
    public final int kind;

    public IndicatorClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onPathClick(DocumentInfo doc) {
        DirectoryFragment fragment = (DirectoryFragment) target;
        if (fragment.limitPathJump && !fragment.navStack.isEmpty()) {
            DocumentInfo first = fragment.navStack.getFirst();
            if (first != null && first.path != null && (doc.path == null || !doc.path.startsWith(first.path))) {
                return;
            }
        }
        fragment.navigateTo(doc);
    }
}
