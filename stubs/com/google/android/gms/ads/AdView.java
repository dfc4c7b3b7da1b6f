package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for Google Mobile Ads' banner view: an empty frame, since no ad network is reached. */
public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }
}
