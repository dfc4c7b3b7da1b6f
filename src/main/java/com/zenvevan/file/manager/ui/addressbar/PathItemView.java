/*
 * A text view for one path segment that also records its position in the indicator row, which
 * PathIndicatorView sets on every rebuild.
 */
package com.zenvevan.file.manager.ui.addressbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

//Single Item UI
public class PathItemView extends AppCompatTextView {

    public int index;

    public PathItemView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
