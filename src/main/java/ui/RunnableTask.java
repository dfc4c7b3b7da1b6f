/*
 * A deferred step chosen by kind, whose target must match that kind. Kind 0 needs a View, kind 1 a
 * BaseAnalyzer, and every other kind an AppsAnalyzeActivity; a target of the wrong type throws
 * ClassCastException.
 */
package ui;

import android.view.View;

import analysis.BaseAnalyzer;
import analyzer2.AppAnalyzer;

import com.velvonor.module.app_analyzer.ui.AppsAnalyzeActivity;

/**
 * Runs one of the analyzers' small deferred steps, chosen by kind: 0 lays out again a view that
 * just got an ad, 1 marks a storage analysis as started, 3 runs the app analyzer for the screen's
 * chosen type (on the thread that runs this).
 */
public final class RunnableTask implements Runnable {
    public final Object target;
    public final int kind;

    public RunnableTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ((View) target).requestLayout();
                break;
            // Sets state to 1 directly and tells no one.
            case 1:
                // The result callback has no start hook; the running state is already set.
                ((BaseAnalyzer) target).state = 1;
                break;
            default:
                AppsAnalyzeActivity activity = (AppsAnalyzeActivity) target;
                // The activity goes in as both the first and the last argument, with its
                // analyzeType between them.
                new AppAnalyzer().analyze(activity, activity.analyzeType, activity);
                break;
        }
    }
}
