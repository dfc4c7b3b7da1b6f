/*
 * Holds a color int as a preference, shows it in its row as a bordered swatch or as a text color,
 * and edits it in a dialog fragment. initAttributes reads the row layout, the mode (0 for the
 * primary color, any other value for the accent color) and a string array of colors from styled
 * attributes, then takes the current color from AppSettings. onClick adds a ColorDialogFragment
 * tagged "color_" plus the key, and onAttached hands an existing fragment with that tag back its
 * preference and mode. The dialog's OK path calls applySelectedColor, which feeds selectColor;
 * that method consults the change listener, persists the value and calls notifyChanged so
 * onBindViewHolder redraws the row.
 */
package com.zenvevan.file.manager.ui;

import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;

import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.pro.ProActivity;

import app.billing.ProManager;

import theme.ColorUtils;

import app.filemanager.util.FeatureFlags;

import app.base.AlertDialogBuilder;
import app.base.BaseDialogFragment;

import androidx.preference.PreferenceViewHolder;

import app.prefs.AppSettings;

import stats.AdStatistics;

public class MaterialColorPreference extends Preference {

    /**
     * 0 edits the primary color and 1 the accent color; the value is copied into the dialog
     * fragment by onClick and onAttached.
     */
    public int colorMode;

    public int[] colors = {};
    /**
     * Value drawn by onBindViewHolder; set from AppSettings in initAttributes and replaced by
     * selectColor.
     */
    public int color = 0;
    /**
     * Row layout passed to setLayoutResource; pref_layout_color unless attribute index 2 supplies
     * another.
     */
    public int layoutRes;

    public MaterialColorPreference(Context context) {
        super(context);
        layoutRes = R.layout.pref_layout_color;
        initAttributes(null, 0);
    }

    public MaterialColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutRes = R.layout.pref_layout_color;
        initAttributes(attrs, 0);
    }

    public MaterialColorPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutRes = R.layout.pref_layout_color;
        initAttributes(attrs, defStyle);
    }

    /**
     * Styleable indices used here are 0 for the color string array, 1 for the mode and 2 for the
     * layout; the starting Color.RED is always overwritten at the end.
     */
    public final void initAttributes(AttributeSet attrs, int defStyle) {
        color =  Color.RED;

        // defStyle is passed both as the default style attribute and as the default style
        // resource.
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.MaterialColorPreference, defStyle, defStyle);
        try {
            layoutRes = ta.getResourceId(2, layoutRes);
            colorMode = ta.getInt(1, 0);
            // Falls back to default_color_choice_values; each entry must be a string
            // Color.parseColor accepts, such as "#FF0000", or it throws IllegalArgumentException.
            int stringArrayId = ta.getResourceId(0, R.array.default_color_choice_values);
            if (stringArrayId > 0) {
                String[] predefinedColors = ta.getResources().getStringArray(stringArrayId);
                colors = new int[predefinedColors.length];
                for (int i = 0; i < predefinedColors.length; i++) {
                    colors[i] = Color.parseColor(predefinedColors[i]);
                }
            }
        } finally {
            // Recycling in finally returns the TypedArray even when parsing a color throws.
            ta.recycle();
        }

        setLayoutResource(layoutRes);

        // The mode picks which AppSettings color to show, so a mode of 2 behaves like 1 here.
        if(colorMode == 0)
            color = AppSettings.getPrimaryColor();
        else
            color = AppSettings.getAccentColor();
    }

    /**
     * Has no arguments bundle: preference and colorMode are set on the instance by the outer
     * class, so after recreation they exist only if onAttached found this fragment by its tag.
     */
    public static class ColorDialogFragment extends BaseDialogFragment {

        public MaterialColorPreference preference;

        public int colorMode;

        /**
         * Equal to 0, so the color listener's test matches the primary-color mode.
         */
        public static final int DEFAULT_MODE2 = 0;
        public LineColorPicker colorPicker;
        public LineColorPicker shadePicker;
        public TextView titleView;
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // A dialog recreated from saved state is closed again.
            if (savedInstanceState != null) {
                dismiss();
            }
        }

        @Override
        public final void onDialogShown() {
            // The positive button is handled here so the dialog is only dismissed once a color was applied.
            Dialog d = getDialog();
            if (d != null) {
                ((AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(v -> applySelectedColor());
            }
        }

        /**
         * With the feature flag on and no pro user, it opens ProActivity with "themeColor" and
         * returns, leaving the dialog open. Mode 0 applies the shade picker's color and mode 1 the
         * base picker's; any other mode dismisses without saving.
         */
        public final void applySelectedColor() {
            if (FeatureFlags.baseEnabled && !ProManager.instance.isProUser()) {
                ProActivity.Launcher.start(requireContext(), "themeColor");
                return;
            }

            if(colorMode == 0) {
                preference.selectColor(shadePicker.getColor());
            }
            else if(colorMode == 1) {
                preference.selectColor(colorPicker.getColor());
            }

            dismiss();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Context context = getActivity();
            AlertDialogBuilder builder = new AlertDialogBuilder(context);

            View dialogView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_color_preference, null, false);

            colorPicker = (LineColorPicker) dialogView.findViewById(R.id.color_picker);
            shadePicker = (LineColorPicker) dialogView.findViewById(R.id.shade_picker);
            titleView = (TextView) dialogView.findViewById(R.id.title);

            // Reused for both modes: the primary color is searched for in primary mode, replaced
            // by the accent color in accent mode, and then used as the title's background.
            int primaryColor = AppSettings.getPrimaryColor();

            if(colorMode == 0) {
                titleView.setText(R.string.primary_color);
                colorPicker.setColors(new int[]{
                        ColorUtils.getColor(context, R.color.md_red_500),
                        ColorUtils.getColor(context, R.color.md_pink_500),
                        ColorUtils.getColor(context, R.color.md_purple_500),
                        ColorUtils.getColor(context, R.color.md_deep_purple_500),
                        ColorUtils.getColor(context, R.color.md_indigo_500),
                        ColorUtils.getColor(context, R.color.md_blue_500),
                        ColorUtils.getColor(context, R.color.md_light_blue_500),
                        ColorUtils.getColor(context, R.color.md_cyan_500),
                        ColorUtils.getColor(context, R.color.md_teal_500),
                        ColorUtils.getColor(context, R.color.md_green_500),
                        ColorUtils.getColor(context, R.color.md_light_green_500),
                        ColorUtils.getColor(context, R.color.md_lime_500),
                        ColorUtils.getColor(context, R.color.md_yellow_500),
                        ColorUtils.getColor(context, R.color.md_amber_500),
                        ColorUtils.getColor(context, R.color.md_orange_500),
                        ColorUtils.getColor(context, R.color.md_deep_orange_500),
                        ColorUtils.getColor(context, R.color.md_brown_500),
                        ColorUtils.getColor(context, R.color.md_blue_grey_500),
                        ColorUtils.getColor(context, R.color.md_grey_500)
                });

                // For every base color its shades are checked against the current primary color;
                // on a match the base, the shade list and that shade are selected. The break
                // leaves only the inner loop, so if two bases share the shade the later one wins,
                // and with no match the shade picker gets no colors here. Example: if the primary
                // color is one of md_blue_500's shades, blue is selected and its shades are shown
                // with that one selected.
                for(int color : colorPicker.getColors()) {
                    for(int tone : AdStatistics.getShades(color, context)) {
                        if(tone == primaryColor) {
                            colorPicker.setSelectedColor(color);
                            shadePicker.setColors(AdStatistics.getShades(color, context));
                            shadePicker.setSelectedColor(tone);
                            break;
                        }
                    }
                }
            }
            else if(colorMode == 1) {
                titleView.setText(R.string.accent_color);
                colorPicker.setColors(new int[] {
                        ColorUtils.getColor(context, R.color.md_red_500),
                        ColorUtils.getColor(context, R.color.md_purple_500),
                        ColorUtils.getColor(context, R.color.md_deep_purple_500),
                        ColorUtils.getColor(context, R.color.md_blue_500),
                        ColorUtils.getColor(context, R.color.md_light_blue_500),
                        ColorUtils.getColor(context, R.color.md_cyan_500),
                        ColorUtils.getColor(context, R.color.md_teal_500),
                        ColorUtils.getColor(context, R.color.md_green_500),
                        ColorUtils.getColor(context, R.color.md_yellow_500),
                        ColorUtils.getColor(context, R.color.md_orange_500),
                        ColorUtils.getColor(context, R.color.md_deep_orange_500),
                        ColorUtils.getColor(context, R.color.md_brown_500),
                        ColorUtils.getColor(context, R.color.md_blue_grey_500)
                });
                // Accent mode has no shade row; applySelectedColor reads colorPicker in that mode.
                shadePicker.setVisibility(View.GONE);
                primaryColor = AppSettings.getAccentColor();
                colorPicker.setSelectedColor(primaryColor);
            }

            titleView.setBackgroundColor(primaryColor);

            // In primary mode a new base color refills the shade row and selects index 4, so
            // getShades must return at least five colors; in both modes the title previews the
            // color.
            colorPicker.setOnColorChangedListener(color -> {
                if(colorMode == DEFAULT_MODE2) {
                    int[] new_colors = AdStatistics.getShades(color, context);
                    shadePicker.setColors(new_colors);
                    shadePicker.setSelectedColor(new_colors[4]);
                }
                titleView.setBackgroundColor(color);
            });

            shadePicker.setOnColorChangedListener(color -> {
                titleView.setBackgroundColor(color);
            });

            builder.customView = dialogView;
            // The same applySelectedColor runs from this listener and from the one onDialogShown
            // puts on the button.
            builder.setPositiveButton(android.R.string.ok,  (dialog, which) -> {
                applySelectedColor();
            });

            // A null listener lets the dialog close with no change.
            builder.setNegativeButton(android.R.string.cancel, null);

            return builder.create();
        }
    }

    /**
     * The field and the following calls are skipped when callChangeListener(color) returns false.
     */
    public final void selectColor(int color) {
        // Runs from the dialog and from onSetInitialValue; persistInt stores under the key and
        // notifyChanged leads to onBindViewHolder drawing the new color.
        if(callChangeListener(color)) {
            this.color = color;
            persistInt(color);
            notifyChanged();
        }
    }

    @Override
    public final void onAttached() {
        super.onAttached();
        // Uses the same "color_" + key tag as when the fragment was added, so a recreated dialog
        // gets this preference and mode again.
        ColorDialogFragment frag = (ColorDialogFragment) ((AppCompatActivity) getContext()).getSupportFragmentManager()
                .findFragmentByTag("color_" + getKey());
        if (frag != null) {
            frag.preference = this;
            frag.colorMode = colorMode;
        }
    }

    /**
     * View with id color_view from the last bind; if the layout has none, neither drawing branch
     * runs.
     */
    public View colorView;

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        colorView = holder.itemView.findViewById(R.id.color_view);

        View proView = holder.itemView.findViewById(R.id.pro_flag);
        // The badge follows the feature flag only, not whether the user is pro.
        proView.setVisibility(FeatureFlags.baseEnabled ? View.VISIBLE : View.GONE);

        if (colorView instanceof ImageView) {
            int currentColor = color;
            ImageView view = (ImageView) colorView;
            Resources res = view.getContext().getResources();

            // A GradientDrawable already in the layout is reused, keeping its shape and size;
            // anything else is replaced by a new oval.
            final Drawable bg = view.getDrawable();
            final GradientDrawable layer;

            if (bg instanceof GradientDrawable) {
                layer = (GradientDrawable) bg;
            } else {
                layer = new GradientDrawable();
                layer.setShape(GradientDrawable.OVAL);
            }

            // The outline uses a darker shade of the same color.
            int darkerColor = Color.rgb(
                    (Color.red(currentColor) * 192) / 256,
                    (Color.green(currentColor) * 192) / 256,
                    (Color.blue(currentColor) * 192) / 256
            );

            layer.setColor(currentColor);

            // Converts 2dp to pixels; at a display density of 3.0 this is 6 pixels.
            int strokeWidth = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    2,
                    res.getDisplayMetrics()
            );
            layer.setStroke(strokeWidth, darkerColor);

            view.setImageDrawable(layer);
        } else if (colorView instanceof TextView) {
            int currentColor = color;
            TextView view = (TextView) colorView;
            // A text row only takes the color as its text color, with no swatch.
            view.setTextColor(currentColor);
        }
    }

    @Override
    public final void onClick() {
        ColorDialogFragment frag = new ColorDialogFragment();
        frag.preference = this;
        frag.colorMode = colorMode;
        FragmentManager fm = ((AppCompatActivity) getContext()).getSupportFragmentManager();
        FragmentTransaction ft =  fm.beginTransaction();
        // The tag must match the one onAttached looks up, or a recreated dialog keeps a null
        // preference.
        ft.add(frag, "color_" + getKey());
        ft.commit();
    }

    @Override
    public final Object onGetDefaultValue(TypedArray a, int index) {
        // The default attribute is read as an int, 0 if it cannot be resolved.
        return a.getInt(index, 0);
    }

    @Override
    public final void onSetInitialValue(Object obj) {
        // A non-null value goes through selectColor, so it must pass the change listener, is
        // persisted, and overrides the AppSettings color loaded in initAttributes.
        if (obj != null)
            selectColor((int) obj);
    }
}
