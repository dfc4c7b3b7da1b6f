/*
 * Duplicate-finder listener that, on finish, posts a runnable to the RepeatFileFloatingView, so
 * the follow-up work runs on the view's UI thread and not on the thread that reports completion.
 */
package analyzer.ui;

import app.analyze.DuplicateFinder;

import com.velvonor.lib.fileanalyzer.view.RepeatFileFloatingView;

import viewstate.FloatingViewState;

public final class FinishCallback implements DuplicateFinder.FinishListener {

    public final RepeatFileFloatingView view;

    public FinishCallback(RepeatFileFloatingView repeatFileFloatingView) {
        this.view = repeatFileFloatingView;
    }

    @Override
    public final void onFinish() {
        RepeatFileFloatingView view = this.view;
        FloatingViewState floatingViewState = RepeatFileFloatingView.FALLBACK_TOKEN;
        view.post(new androidx.emoji2.text.l_2(view, 21));
    }
}
