/*
 * Runs one of three deferred UI actions chosen by type and casts target to match. Type 0
 * smooth-scrolls a CleanFragment's list and type 1 refreshes one item of a ResultAdapter. Any
 * other value resets an AppsAnalyzeActivity to a loading state.
 */
package app.clean;

import android.view.View;

import app.clean.result.ResultAdapter;
import com.velvonor.module.app_analyzer.ui.AppsAnalyzeActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ScrollOrNotifyRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final int position;

    /**
     * Note the argument order: position comes first, then type and target.
     */
    public ScrollOrNotifyRunnable(int position, int type, Object target) {
        this.type = type;
        this.target = target;
        this.position = position;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                CleanFragment fragment = (CleanFragment) target;
                int position = this.position;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                if (fragment.recyclerView != null) {
                    fragment.recyclerView.smoothScrollToPosition(position);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                throw null;
            case 1:
                ((ResultAdapter) target).notifyItemChanged(this.position, 0);
                return;
            default:
                AppsAnalyzeActivity appsActivity = (AppsAnalyzeActivity) target;
                // Here position is a total; for example, 12 shows the progress text 0/12.
                int position2 = this.position;
                appsActivity.analyzeData = null;
                appsActivity.adapter.notifyDataSetChanged();
                appsActivity.loadingContainer.setVisibility(View.VISIBLE);
                String sb = "0/" +
                        position2;
                appsActivity.progressText.setText(sb);
        }
    }
}
