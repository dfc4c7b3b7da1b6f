/*
 * A FrameLayout with no behaviour of its own; its two constructors let it be built in code or
 * inflated from layout XML.
 */
package com.zenvevan.file.manager.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The plain frame that wraps a dialog's custom content, so dialogs can find their content root
 * by type.
 */
public class CommonFrameLayout extends FrameLayout {

    public CommonFrameLayout(Context context) {
        super(context);
    }

    public CommonFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
