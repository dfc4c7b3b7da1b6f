/*
 * A Lottie view whose isShown depends only on its own visibility.
 */
package com.zenvevan.file.manager.boost.result;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

public class FixedLottieAnimationView extends LottieAnimationView {
    public FixedLottieAnimationView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final boolean isShown() {
        // 0 is View.VISIBLE; unlike View.isShown, the visibility of parent views is not checked.
        return getVisibility() == 0;
    }
}
