/*
 * Builds one clickable row of an app list from XML attributes. The constructor pads the row, makes
 * it focusable and clickable with the theme's selectableItemBackground as background, reads title,
 * slogan, package name and icon from the MoreAppsItemView styleable, inflates moreapps_item into
 * itself and fills the icon and text views. The package name is kept in a public field, and clicks
 * go to a DispatchingClickListener built with this view and the constant 14.
 */
package com.zenvevan.file.manager.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenvevan.file.manager.R;

import java.util.Objects;

import player.controls.DispatchingClickListener;

public class MoreAppsItemView extends ConstraintLayout {
    public static final int DEFAULT_VALUE = 0;
    public String packageName;

    public MoreAppsItemView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Horizontal padding uses the doubled content padding, vertical the halved one.
        int paddingHorizontal = getResources().getDimensionPixelSize(R.dimen.common_content_padding_double);
        int paddingVertical = getResources().getDimensionPixelSize(R.dimen.common_content_padding_half);
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

        setFocusable(true);
        setClickable(true);
        Context context2 = getContext();
        // Resolves the theme's selectableItemBackground; requireNonNull throws
        // NullPointerException before setBackground if the theme yields no drawable.
        TypedArray typedArray = context2.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        Drawable drawable = typedArray.getDrawable(0);
        typedArray.recycle();
        Objects.requireNonNull(drawable);
        setBackground(drawable);

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MoreAppsItemView);
        // Styleable indices are 2 title, 0 slogan, 3 package name and 1 icon; a missing attribute
        // gives null, which leaves that text empty or that icon cleared.
        String title = ta.getString(2);
        String slogan = ta.getString(0);
        packageName = ta.getString(3);
        Drawable icon = ta.getDrawable(1);
        ta.recycle();

        // Inflating with this as the root attaches the row's children directly to this view, so
        // the findViewById calls below find them.
        View.inflate(getContext(), R.layout.moreapps_item, this);
        ImageView iconView = (ImageView) findViewById(R.id.launcher_icon);
        TextView titleView = (TextView) findViewById(R.id.launcher_title);
        TextView sloganView = (TextView) findViewById(R.id.launcher_slogan);

        iconView.setImageDrawable(icon);
        titleView.setText(title);
        sloganView.setText(slogan);
        setOnClickListener(new DispatchingClickListener(this, 14));
    }
}
