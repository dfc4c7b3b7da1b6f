/*
 * Runs one deferred step for a ControlLayoutManager, picked by kind: kind 0 refreshes it, kind 1
 * starts its animator, and any other kind applies the compact or full layout to the overlay, the
 * time bar and each control view. The last branch reads the manager's compact flag and state when
 * it runs, so it sees values set after it was scheduled.
 */
package player.controls;

import android.view.View;
import android.view.ViewGroup;

import com.zenvevan.file.manager.R;

import java.util.Iterator;

public final class DelayedUpdateRunnable implements Runnable {
    public final int kind;
    public final ControlLayoutManager owner;

    public DelayedUpdateRunnable(ControlLayoutManager owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.owner.refresh();
                return;
            case 1:
                this.owner.animator.start();
                return;
            default:
                ControlLayoutManager manager = this.owner;
                View view = manager.overlayView;
                if (view != null) {
                    // Compact mode makes the overlay VISIBLE; full mode makes it INVISIBLE, which
                    // keeps its space in the layout.
                    view.setVisibility(manager.compact ? 0 : 4);
                }
                if (manager.timeBar != null) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) manager.timeBar.getLayoutParams();
                    int bottomMargin = manager.controlView.getResources().getDimensionPixelSize(R.dimen.exo_styled_progress_margin_bottom);
                    // The time bar drops its bottom margin in compact mode and takes the
                    // exo_styled_progress_margin_bottom dimension otherwise.
                    marginLayoutParams.bottomMargin = manager.compact ? 0 : bottomMargin;
                    manager.timeBar.setLayoutParams(marginLayoutParams);
                    View view2 = manager.timeBar;
                    if (view2 instanceof com.google.android.exoplayer2.ui.DefaultTimeBar) {
                        com.google.android.exoplayer2.ui.DefaultTimeBar bar = (com.google.android.exoplayer2.ui.DefaultTimeBar) view2;
                        // Compact hides the scrubber without its padding; hidden controls hide it
                        // with padding; shown controls show it.
                        if (manager.compact) {
                            bar.hideScrubber(true);
                        } else {
                            int state = manager.state;
                            if (state == 1) {
                                bar.hideScrubber(false);
                            } else if (state != 3) {
                                bar.showScrubber();
                            }
                        }
                    }
                }
                Iterator it = manager.controlViews.iterator();
                while (it.hasNext()) {
                    View view3 = (View) it.next();
                    // A control view is made INVISIBLE only when compact mode is on and
                    // shouldHideInCompact accepts it. Every other view is made VISIBLE, so leaving
                    // compact mode restores all controls.
                    view3.setVisibility((manager.compact && ControlLayoutManager.shouldHideInCompact(view3)) ? 4 : 0);
                }
                return;
        }
    }
}
