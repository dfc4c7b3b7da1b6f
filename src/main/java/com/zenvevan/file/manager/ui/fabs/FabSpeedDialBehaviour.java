package com.zenvevan.file.manager.ui.fabs;

import android.graphics.Rect;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import b0.a_2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import p0.d0_2;
import p0.l0_2;

import speeddial.SpeedDialView;

/**
 * Moves a SpeedDialView above an overlapping Snackbar and shows or hides it on vertical scrolling
 * and app bar changes.
 */
public class FabSpeedDialBehaviour extends CoordinatorLayout.Behavior {

    public Rect appBarBounds;
    public float currentTranslation;
    public l0_2 translationAnimator;

    @Override
    public final boolean b(View child, View dependency) {
        return true;
    }

    /**
     * Snackbar changes recompute the offset and app bar changes toggle visibility. Always returns
     * false.
     */
    @Override
    public final boolean d(CoordinatorLayout parent, View child, View dependency) {
        SpeedDialView fab = (SpeedDialView) child;

        if (dependency instanceof Snackbar.SnackbarLayout)
            updateTranslation(parent, fab);
        else if (dependency instanceof AppBarLayout)
            handleAppBarLayout(parent, (AppBarLayout) dependency, fab);
        return false;
    }

    @Override
    public final void e(CoordinatorLayout parent, View child, View dependency) {
        SpeedDialView fab = (SpeedDialView) child;
        if (dependency instanceof Snackbar.SnackbarLayout)
            updateTranslation(parent, fab);
    }

    /**
     * Stops at the first AppBarLayout that handleAppBarLayout accepts, then recomputes the
     * Snackbar offset. Returns true.
     */
    @Override
    public final boolean h(CoordinatorLayout parent, View child, int layoutDirection) {
        SpeedDialView fab = (SpeedDialView) child;

        final List<View> dependencies = parent.e(fab);
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0, count = dependencies.size(); i < count; ++i) {
            View dependency = dependencies.get(i);
            if (dependency instanceof AppBarLayout
                    && handleAppBarLayout(parent, (AppBarLayout) dependency, fab))
                break;
        }

        parent.q(layoutDirection, child);
        updateTranslation(parent, fab);
        return true;
    }

    /**
     * A positive dy hides a visible fab and a negative one shows a GONE fab. Zero, or an INVISIBLE
     * fab, changes nothing.
     */
    @Override
    public final void l(View child, int dyConsume) {
        SpeedDialView fab = (SpeedDialView) child;
        if (dyConsume > 0 && fab.getVisibility() == View.VISIBLE)
            fab.hide();
        else if (dyConsume < 0 && fab.getVisibility() == View.GONE)
            fab.show();
    }

    /**
     * Needs an exact match, so vertical combined with horizontal is refused.
     */
    @Override
    public final boolean q(View child, int axes) {
        return axes == View.SCROLL_AXIS_VERTICAL;
    }

    /**
     * Skipped while the fab is not visible. The target is the most negative offset among
     * overlapping visible Snackbars, or 0 when none overlap. For example, a 48 px Snackbar at
     * translation 0 gives -48.
     */
    public final void updateTranslation(CoordinatorLayout parent, SpeedDialView fab) {
        if (fab.getVisibility() != View.VISIBLE)
            return;

        float translationY = 0f;
        List<View> dependencies = parent.e(fab);
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0, z = dependencies.size(); i < z; i++) {
            View view = dependencies.get(i);
            if (!(view instanceof Snackbar.SnackbarLayout))
                continue;

            boolean isOverlapping = false;
            if (fab.getVisibility() == View.VISIBLE
                    && view.getVisibility() == View.VISIBLE) {
                final Rect rect1 = CoordinatorLayout.a();
                parent.d(fab, rect1, fab.getParent() != parent);
                final Rect rect2 = CoordinatorLayout.a();
                parent.d(view, rect2, view.getParent() != parent);

                try {
                    // Touching edges count as overlap.
                    isOverlapping =
                            rect1.left <= rect2.right && rect1.top <= rect2.bottom
                                    && rect1.right >= rect2.left
                                    && rect1.bottom >= rect2.top;
                } finally {
                    // Both rects are emptied in finally, so neither is passed on with stale bounds
                    // whatever the comparison does.
                    rect1.setEmpty();
                    CoordinatorLayout.x.a(rect1);
                    rect2.setEmpty();
                    CoordinatorLayout.x.a(rect2);
                }
            }

            if (isOverlapping)
                translationY = Math.min(translationY, view.getTranslationY() - view.getHeight());
        }

        // An unchanged target returns early, before the running animator is touched.
        if (currentTranslation == translationY)
            return;

        float prevTranslation = fab.getTranslationY();

        if (translationAnimator != null)
            translationAnimator.b();

        // Only jumps larger than about two thirds of the fab height are animated. With a 56 px fab
        // the threshold is about 37 px, so a 48 px shift animates.
        if (Math.abs(prevTranslation - translationY) > fab.getHeight() * 0.667f) {
            translationAnimator = d0_2.a(fab);
            translationAnimator.d(SpeedDialView.INTERPOLATOR);
            translationAnimator.g(translationY);
            translationAnimator.f();
        } else
            fab.setTranslationY(translationY);

        currentTranslation = translationY;
    }

    /**
     * Returns false unless the fab's layout params f field holds this bar's id and the user-set
     * visibility is VISIBLE. The rect is created once and reused.
     */
    public final boolean handleAppBarLayout(CoordinatorLayout parent, AppBarLayout abl, SpeedDialView fab) {
        if (((CoordinatorLayout.LayoutParams) fab.getLayoutParams()).f != abl.getId())
            return false;

        if (fab.getUserSetVisibility() != View.VISIBLE)
            return false;

        if (appBarBounds == null)
            appBarBounds = new Rect();
        final Rect rect = appBarBounds;
        a_2.a(parent, abl, rect);

        // Hides the fab once the bar's bottom edge is at or below its minimum height for
        // overlapping content.
        if (rect.bottom <= abl.getMinimumHeightForVisibleOverlappingContent())
            fab.hide();
        else
            fab.show();

        return true;
    }
}
