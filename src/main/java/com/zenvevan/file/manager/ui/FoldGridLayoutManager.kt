/*
 * Lets a grid RecyclerView collapse to a fixed number of rows and animates its height between
 * folded and full size. setMeasuredDimension stores the full measured height and derives the
 * folded height once from the first child. It then reports whichever height applies, or the
 * animator's current value while the animator runs. setFolded flips the state and, when attached,
 * animates from the current height to the target.
 */
package com.zenvevan.file.manager.ui

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import player.controls.UpdateListenerDispatcher

open class FoldGridLayoutManager : GridLayoutManager {

    @JvmField
    var foldedHeight = 0
    @JvmField
    var expandedHeight = 0
    /**
     * Folding applies only when this is above zero; -1 leaves the grid at full height.
     */
    @JvmField
    var maxFoldedRows = -1
    @JvmField
    var folded = true

    @JvmField
    val foldAnimator = ValueAnimator().apply {
        // Animated heights reach this manager through UpdateListenerDispatcher.
        // onDetachedFromWindow removes it and onAttachedToWindow adds it back.
        addUpdateListener(UpdateListenerDispatcher(this@FoldGridLayoutManager, 1))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    constructor(context: Context, spanCount: Int) : super(context, spanCount)

    final override fun onDetachedFromWindow(recyclerView: RecyclerView?) {
        foldAnimator.apply {
            removeAllUpdateListeners()
            removeAllListeners()
            cancel()
        }
    }

    final override fun onAttachedToWindow(recyclerView: RecyclerView?) {
        foldAnimator.addUpdateListener(UpdateListenerDispatcher(this@FoldGridLayoutManager, 1))
    }

    final override fun setMeasuredDimension(width: Int, height: Int) {
        expandedHeight = height
        // Example: a first child 120 px high with maxFoldedRows 2 gives foldedHeight 240.
        if (foldedHeight == 0 && childCount > 0 && maxFoldedRows > 0) {
            getChildAt(0).also { foldedHeight = it!!.measuredHeight * maxFoldedRows }
        }

        if (foldAnimator.isRunning) {
            // The animator is fed with setIntValues, so its value is an Int.
            super.setMeasuredDimension(width, foldAnimator.animatedValue as Int)
        } else if (maxFoldedRows > 0 && folded) {
            var rows = 0
            var spans = 0
            val count = childCount

            // Counts full rows by adding up span sizes. A row counts once the sum reaches
            // the span count, so a partly filled last row is not counted.
            for (i in 0 until count) {
                val view = getChildAt(i)
                if (view != null) {
                    spans += (view.layoutParams as LayoutParams).spanSize
                    if (spans >= spanCount) {
                        rows++
                        spans = 0
                    }
                }
            }
            // Example with spanCount 3, single-span children and maxFoldedRows 2: seven children
            // make 2 full rows, so the grid keeps full height. Nine children make 3 rows, so the
            // height is clamped to foldedHeight.
            if (rows > maxFoldedRows) {
                super.setMeasuredDimension(width, foldedHeight)
            } else {
                super.setMeasuredDimension(width, height)
            }
        } else {
            super.setMeasuredDimension(width, height)
        }
    }

    fun setFolded(fold: Boolean) {
        val changed = (folded != fold)
        folded = fold
        // When detached, only the flag changes, and the next measurement applies it without
        // animation.
        if (changed && isAttachedToWindow) {
            // Starting from the running value lets a reversal mid-animation continue without a
            // jump. Otherwise the animation starts from the opposite state's height.
            val startValue = if (foldAnimator.isRunning)
                foldAnimator.animatedValue as Int
            else if (fold) expandedHeight else foldedHeight

            foldAnimator.cancel()
            if (fold) {
                foldAnimator.setIntValues(startValue, foldedHeight)
            } else {
                foldAnimator.setIntValues(startValue, expandedHeight)
            }
            foldAnimator.start()
        }
    }
}
