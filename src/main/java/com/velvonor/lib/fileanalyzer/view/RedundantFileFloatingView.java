/*
 * Shows how many entries each of four file groups in the analysis result holds as animated
 * counters, and deletes all of them with one button. refreshView counts each number up from zero
 * and hides the button when nothing was found. onClick starts ClearFilesTask on a new thread,
 * fades the button out, and counts the four numbers down to zero one after another by chaining
 * runnables. The inherited analyzeResult must be set before refreshView or onClick run.
 */
package com.velvonor.lib.fileanalyzer.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Keep;

import analyzer.ViewerState;

import analyzer.ui.AnalyzeItemView;
import analyzer.ui.CleaningAnimationListener;
import analyzer.ui.CleaningRunnable;
import analyzer.ui.EmptyFolderRunnable;
import analyzer.ui.LogFileRunnable;

import app.analyze.FileGroups;

import graphics.TintUtils;

import com.zenvevan.file.manager.R;

public class RedundantFileFloatingView extends AnalyzeItemView {

    public Button clearButton;
    public TextView statusText;

    @Keep
    public RedundantFileFloatingView(Context context) {
        super(context);
    }

    @Override
    public final void refreshView() {
        FileGroups result = analyzeResult.fileGroups;
        // Each counter view shows one group: empty_file shows audio, empty_folder documents,
        // log_file videos and tmp_file images; onClick counts down using the same pairing.
        animateCount(findViewById(R.id.empty_file), 0, result.audio.size(), null);
        animateCount(findViewById(R.id.empty_folder), 0, result.documents.size(), null);
        animateCount(findViewById(R.id.log_file), 0, result.videos.size(), null);
        animateCount(findViewById(R.id.tmp_file), 0, result.images.size(), null);

        // With nothing to clear, the button is replaced by a tip; this method never makes the
        // button visible again for non-zero counts.
        if (result.count() == 0) {
            clearButton.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.fa_empty_redundant_file_tip);
        }
    }

    @Override
    public final boolean hasNoResult() {
        // A view is without a result when either the result itself or its file groups are missing.
        return analyzeResult == null || analyzeResult.fileGroups == null;
    }

    @Override
    public final void initViews() {
        clearButton = findViewById(R.id.clear_btn);

        // The button background is tinted with the presenter's icon color for the current context.
        clearButton.setBackground(TintUtils.tint(clearButton.getBackground(), ViewerState.getPresenter().getIconTint(getContext())));

        statusText = findViewById(R.id.status_text);
        clearButton.setOnClickListener(this);
    }

    public static void animateCount(final TextView textView, int start, int end, final Runnable onAnimationEnd) {
        // Made visible first because the counter may be hidden before it is animated.
        textView.setVisibility(View.VISIBLE);

        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);

        // Duration is 20 ms per unit of change, clamped: no change gives 200 ms, 30 units give 600
        // ms raised to 1000 ms, 75 units stay at 1500 ms, and 150 units give 3000 ms capped to
        // 2000 ms.
        long time = Math.abs(end - start) * 20;
        if (time > 2000L) {
            time = 2000L;
        } else if (time == 0L) {
            time = 200L;
        } else if (time < 1000L) {
            time = 1000L;
        }

        valueAnimator.setDuration(time);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                String value = String.valueOf(animation.getAnimatedValue());
                textView.setText(value);
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The callback runs only after the animation ends, which lets onClick chain the
                // counters so they run one after another.
                if (onAnimationEnd != null) {
                    onAnimationEnd.run();
                }
            }
        });

        valueAnimator.start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fa_floating_redundant_clear_view;
    }

    @Override
    public final void onClick(View v) {
        int i = v.getId();
        if (i == R.id.clear_btn) {
            FileGroups result = analyzeResult.fileGroups;
            // Without file groups there is nothing to delete, so the click is ignored.
            if (result == null) {
                return;
            }

            ViewerState.config.callbacks.refreshMenu();

            // 1.启动清理任务子线程，开始清理。
            Thread thread = new Thread(new ClearFilesTask(result));
            thread.start();

            // Disabled before the fade so a second click cannot start another ClearFilesTask.
            clearButton.setEnabled(false);
            // 2.执行清理动画
            clearButton.animate().alpha(0f).setListener(new CleaningAnimationListener(this)).start();
            // Counts are read here to size the countdowns; each counter animates from its count
            // down to zero.
            int audioCount = analyzeResult.fileGroups.audio.size();
            int documentCount = analyzeResult.fileGroups.documents.size();
            int videoCount = analyzeResult.fileGroups.videos.size();
            int imageCount = analyzeResult.fileGroups.images.size();

            // 各计数依次归零
            Runnable runnable = new CleaningRunnable(this, imageCount);
            runnable = new LogFileRunnable(this, videoCount, runnable);
            runnable = new EmptyFolderRunnable(this, documentCount, runnable);
            animateCount(findViewById(R.id.empty_file), audioCount, 0, runnable);
        }
    }

    @Override
    public final int getResultType() {
        // Returns 1, whereas RepeatFileFloatingView returns 2.
        return 1;
    }
}
