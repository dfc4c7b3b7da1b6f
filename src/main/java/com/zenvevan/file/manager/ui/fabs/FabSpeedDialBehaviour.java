/*
 * CoordinatorLayout behavior for a speed-dial button that moves it up when a snackbar overlaps it,
 * hides or shows it as an anchored app bar collapses, and hides or shows it with vertical nested
 * scrolling. Every sibling is a dependency: snackbar changes and removals go to updateTranslation,
 * and app bar changes go to handleAppBarLayout. onLayoutChild handles the anchored app bar, lays
 * out the child, then updates the translation. currentTranslation keeps the last applied offset so
 * equal updates are skipped, and translationAnimator keeps the running animation so a new update
 * can cancel it.
 */
package com.zenvevan.file.manager.ui.fabs;

import android.graphics.Rect;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.coordinatorlayout.widget.ViewGroupUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import speeddial.SpeedDialView;

public class FabSpeedDialBehaviour extends CoordinatorLayout.Behavior {

    public Rect appBarBounds;
    public float currentTranslation;
    public ViewPropertyAnimatorCompat translationAnimator;

    @Override
    public final boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Depending on every sibling makes the coordinator report all changes; the callbacks
        // filter them by type.
        return true;
    }

    @Override
    public final boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        SpeedDialView fab = (SpeedDialView) child;

        if (dependency instanceof Snackbar.SnackbarLayout)
            updateTranslation(parent, fab);
        else if (dependency instanceof AppBarLayout)
            handleAppBarLayout(parent, (AppBarLayout) dependency, fab);
        // False tells the coordinator this call did not change the child's size or position; the
        // offset is applied as translation on the view.
        return false;
    }

    @Override
    public final void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
        SpeedDialView fab = (SpeedDialView) child;
        if (dependency instanceof Snackbar.SnackbarLayout)
            updateTranslation(parent, fab);
    }

    @Override
    public final boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        SpeedDialView fab = (SpeedDialView) child;

        final List<View> dependencies = parent.getDependencies(fab);
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0, count = dependencies.size(); i < count; ++i) {
            View dependency = dependencies.get(i);
            // Stops at the first app bar the button is anchored to with user-set visibility
            // VISIBLE.
            if (dependency instanceof AppBarLayout
                    && handleAppBarLayout(parent, (AppBarLayout) dependency, fab))
                break;
        }

        // Default layout first, so the overlap test in updateTranslation sees the new bounds.
        parent.onLayoutChild(child, layoutDirection);
        updateTranslation(parent, fab);
        return true;
    }

    @Override
    public final void onNestedScroll(CoordinatorLayout parent, View child, View target, int dxConsumed, int dyConsume,
            int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        SpeedDialView fab = (SpeedDialView) child;
        // Positive consumed dy hides a visible button; negative dy shows it only when it is GONE,
        // so an INVISIBLE button stays as it is.
        if (dyConsume > 0 && fab.getVisibility() == View.VISIBLE)
            fab.hide();
        else if (dyConsume < 0 && fab.getVisibility() == View.GONE)
            fab.show();
    }

    @Override
    public final boolean onStartNestedScroll(CoordinatorLayout parent, View child, View directTargetChild, View target,
            int axes, int type) {
        // Accepting only vertical scrolls means onNestedScroll is only called for them.
        return axes == View.SCROLL_AXIS_VERTICAL;
    }

    /**
     * The target offset is the lowest value of (snackbar translationY minus height) over visible,
     * overlapping snackbars. A 120 px snackbar at translation 0 gives -120, lifting the button 120
     * px; with no overlap the target is 0.
     */
    public final void updateTranslation(CoordinatorLayout parent, SpeedDialView fab) {
        // A button that is not visible keeps its current offset until it becomes visible again.
        if (fab.getVisibility() != View.VISIBLE)
            return;

        float translationY = 0f;
        List<View> dependencies = parent.getDependencies(fab);
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0, z = dependencies.size(); i < z; i++) {
            View view = dependencies.get(i);
            if (!(view instanceof Snackbar.SnackbarLayout))
                continue;

            boolean isOverlapping = false;
            if (fab.getVisibility() == View.VISIBLE
                    && view.getVisibility() == View.VISIBLE) {
                final Rect rect1 = childRect(parent, fab);
                final Rect rect2 = childRect(parent, view);

                try {
                    // The edge comparisons are inclusive, so rectangles that only touch still
                    // count as overlapping.
                    isOverlapping =
                            rect1.left <= rect2.right && rect1.top <= rect2.bottom
                                    && rect1.right >= rect2.left
                                    && rect1.bottom >= rect2.top;
                } finally {
                    rect1.setEmpty();
                    rect2.setEmpty();
                }
            }

            if (isOverlapping)
                translationY = Math.min(translationY, view.getTranslationY() - view.getHeight());
        }

        // Compared with the last applied target, not the on-screen value, so repeated layouts with
        // the same result do no work.
        if (currentTranslation == translationY)
            return;

        float prevTranslation = fab.getTranslationY();

        if (translationAnimator != null)
            translationAnimator.cancel();

        // Jumps larger than two thirds of the height animate. For a 168 px button the limit is
        // about 112, so going from 0 to -120 animates and smaller moves apply at once.
        if (Math.abs(prevTranslation - translationY) > fab.getHeight() * 0.667f) {
            translationAnimator = ViewCompat.animate(fab);
            translationAnimator.setInterpolator(SpeedDialView.INTERPOLATOR);
            translationAnimator.translationY(translationY);
            translationAnimator.start();
        } else
            fab.setTranslationY(translationY);

        currentTranslation = translationY;
    }

    /**
     * A view's bounds in the parent's coordinates; views nested deeper also take their
     * transforms into account, as CoordinatorLayout does for its own children.
     */
    private static Rect childRect(CoordinatorLayout parent, View view) {
        Rect rect = new Rect();
        if (view.getParent() != parent) {
            ViewGroupUtils.getDescendantRect(parent, view, rect);
        } else {
            rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }
        return rect;
    }

    /**
     * Returns false unless the fab's layout params anchor holds this bar's id and the user-set
     * visibility is VISIBLE. The rect is created once and reused.
     */
    public final boolean handleAppBarLayout(CoordinatorLayout parent, AppBarLayout abl, SpeedDialView fab) {
        if (((CoordinatorLayout.LayoutParams) fab.getLayoutParams()).getAnchorId() != abl.getId())
            return false;

        if (fab.getUserSetVisibility() != View.VISIBLE)
            return false;

        if (appBarBounds == null)
            appBarBounds = new Rect();
        final Rect rect = appBarBounds;
        ViewGroupUtils.getDescendantRect(parent, abl, rect);

        // The bar's bottom edge in parent coordinates is checked against its minimum height for
        // overlapping content: with a minimum of 56 and a bottom of 40, the button hides.
        if (rect.bottom <= abl.getMinimumHeightForVisibleOverlappingContent())
            fab.hide();
        else
            fab.show();

        // True stops the app bar search in onLayoutChild.
        return true;
    }
}
