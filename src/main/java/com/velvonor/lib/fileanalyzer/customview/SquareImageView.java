/*
 * Image view whose height always equals its own measured width, so it stays square at whatever
 * width its parent gives.
 */
package com.velvonor.lib.fileanalyzer.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        // The height spec is ignored; for example, a 120 px width gives a 120 by 120 view.
        setMeasuredDimension(measuredWidth, measuredWidth);
    }
}
