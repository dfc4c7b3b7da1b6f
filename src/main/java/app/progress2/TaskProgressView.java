/*
 * One item of the floating progress card: an icon, an indeterminate spinner and a circular
 * progress bar inflated from a layout. updateProgress shows the spinner for status 0 or a
 * percentage for status 1, crossfading between the two bars. showSuccess and showFailure fill the
 * bar and animate its color to green or red, and the idle state uses the primary color. The view
 * also keeps its task id and last progress info for the manager's click handler.
 */
package app.progress2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.prefs.AppSettings;

import app.progress.TaskProgressInfo;

import theme.ColorUtils;

import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.ui.progress.floating.CircleProgressBar;

import graphics.TintUtils;

public final class TaskProgressView extends FrameLayout {
    public static final int idleState = 0, failureState = 1, successState = 2;

    /**
     * Last info given to updateProgress; read by the manager's click handler.
     */
    public TaskProgressInfo progressInfo;

    public long taskId;

    public final ImageView icon;
    public final ProgressBar indeterminateBar;
    public final CircleProgressBar progressBar;
    public ValueAnimator colorAnimator;

    /**
     * Changes only when a color animation ends, so during a transition it still holds the previous
     * state.
     */
    public int colorState = idleState;

    /**
     * -2 matches no real input, so the first setProgressCompat call, even with -1, is never
     * skipped.
     */
    public int progress = -2;

    public long getTaskId() {
        return taskId;
    }

    public TaskProgressInfo getProgressInfo() {
        return progressInfo;
    }

    public TaskProgressView(Context context) {
        super(context);

        inflate(context, R.layout.task_progress_floating_item, this);

        icon = findViewById(com.zenvevan.file.manager.R.id.icon);

        indeterminateBar = findViewById(R.id.progressIndeterminate);
        progressBar = findViewById(R.id.progress);

        TintUtils.applyTint(indeterminateBar, AppSettings.getPrimaryColor());
    }

    /**
     * Returns early when in is already shown and out is already gone.
     */
    public static void crossFade(View in, final View out) {
        if (in.getVisibility() == View.VISIBLE && out.getVisibility() == View.GONE) {
            return;
        }
        in.setVisibility(View.VISIBLE);
        // The listener is cleared because a ViewPropertyAnimator keeps its listener between
        // animations; an old one that hides the view at its end would otherwise hide it again
        // after this fade-in.
        in.animate().alpha(1).setListener(null).start();

        out.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                out.setVisibility(View.GONE);
            }
        }).start();
    }

    /**
     * @param progress [0, 100] or -1 for indeterminate state
     */
    private void setProgressCompat(int progress) {
        // Repeated values are ignored, so the crossfade and bar animation run only on change.
        if (this.progress == progress) {
            return;
        }
        this.progress = progress;
        if (progress < 0) {
            crossFade(indeterminateBar, progressBar);
        } else {
            crossFade(progressBar, indeterminateBar);

            progressBar.setProgressWithAnimation(progress);
        }
    }

    public void showSuccess() {
        // Fills the bar to the spinner's max, which is 100 for a ProgressBar unless the layout
        // sets another.
        setProgressCompat(indeterminateBar.getMax());
        animateToState(successState);
    }

    public void showFailure() {
        setProgressCompat(indeterminateBar.getMax());
        animateToState(failureState);
    }

    public void setTaskIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public int colorForState(int state) {
        switch (state) {
            case successState:
                return ColorUtils.getColor(getContext(), R.color.md_green_500);
            case failureState:
                return ColorUtils.getColor(getContext(), R.color.md_red_500);
            default:
                return AppSettings.getPrimaryColor();
        }
    }

    public void updateProgress(TaskProgressInfo info) {
        // Each update returns the color to idle, so an item shown as failed or succeeded turns
        // back to the primary color when it gets new progress.
        animateToState(idleState);

        progressInfo = info;

        // Statuses other than 0 and 1 leave the bar as it is.
        switch (info.status) {
            case 0:
                setProgressCompat(-1);
                break;

            case 1: {
                // Example: totalProgress 250 of totalLength 1000 gives 0.25 × 100 = 25. With float
                // division a zero totalLength does not throw: 0/0 casts to 0 and a positive value
                // over 0 casts to Integer.MAX_VALUE.
                int progress = (int) (info.totalProgress * 1.0f / info.totalLength * 100);
                setProgressCompat(progress);
                break;
            }
        }
    }

    public void animateToState(final int state) {
        if (state == colorState) {
            return;
        }
        if (colorAnimator == null) {
            // Created once and reused for every transition.
            colorAnimator = ValueAnimator.ofArgb(colorForState(colorState), colorForState(state));
        }
        colorAnimator.removeAllListeners();
        colorAnimator.removeAllUpdateListeners();
        // Listeners come off before cancel, because cancel fires onAnimationEnd and the old
        // listener would otherwise commit the old target as colorState.
        colorAnimator.cancel();

        // Starts from the committed state's color, so an interrupted transition jumps back to it
        // before animating to the new one.
        colorAnimator.setIntValues(colorForState(colorState), colorForState(state));
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int) animation.getAnimatedValue();
                progressBar.setColor(val);
            }
        });

        colorAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                colorState = state;
            }
        });
        colorAnimator.start();
    }
}
