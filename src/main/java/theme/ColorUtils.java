/*
 * Turns theme colours into the forms views take, such as ColorStateLists, edge-effect factories,
 * tints and text colours, and applies them to edit texts, input layouts, progress bars, lists,
 * scroll views and dialog buttons. Many methods are aliases that forward to one worker (tint,
 * tintEditTexts, tintTextInputLayout, tintProgressBar, tintRecyclerView, setScrollColor), so a
 * change to a worker reaches every alias. Colours arrive as ints or are read from a Presenter or
 * SupportUtils helper.
 */
package theme;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.Button;
import android.widget.EdgeEffect;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.support.SupportUtils;
import preview.Presenter;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Colour helpers: reading colour resources and tinting views, lists and dialogs with the app's
 * theme colours.
 */
public final class ColorUtils {
    /**
     * The checked spec comes first, then not-checked (a negative attribute means the state is
     * off); createColorStateList gives its colours in this same order.
     */
    private static final int[][] CHECK_STATES = {{android.R.attr.state_checked}, {-android.R.attr.state_checked}};

    /** Reads drawable resources of the current theme. */
    public static final class DrawableLoader {
        public static Drawable getDrawable(Context context, int drawableId) {
            // Resolves against the context's theme, so a theme-dependent drawable can differ from
            // one context to another.
            return ContextCompat.getDrawable(context, drawableId);
        }
    }

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static ColorStateList getTintList(int color) {
        return ColorStateList.valueOf(color);
    }

    /** The pressed ripple of a control in the given colour: the colour at a quarter strength. */
    public static ColorStateList getRippleColor(int color, Context context) {
        // The context is not read. Alpha 64 of 255 gives the quarter strength, and the colour's
        // own alpha is dropped.
        return ColorStateList.valueOf(Color.argb(64, Color.red(color), Color.green(color), Color.blue(color)));
    }

    /** Text on a button of the given colour: white on dark colours, else the usual text colour. */
    public static ColorStateList getTextColor(int background, int textColor) {
        // Luminance runs from 0 to 1. Pure blue is about 0.07, so it gets white text, while white
        // at 1.0 keeps textColor.
        return ColorStateList.valueOf(androidx.core.graphics.ColorUtils.calculateLuminance(background) < 0.5 ? Color.WHITE : textColor);
    }

    /** Checked in the given colour, unchecked in the theme's secondary text colour. */
    public static ColorStateList createColorStateList(int color, Context context) {
        // Only the default colour of the secondary text list is used, not its per-state colours.
        int unchecked = SupportUtils.getSecondaryTextColor(context).getDefaultColor();
        return new ColorStateList(CHECK_STATES, new int[]{color, unchecked});
    }

    public static ColorStateList tintList(int color, Context context) {
        return createColorStateList(color, context);
    }

    public static void tint(int color, EditText editText) {
        // The background tint colours the underline; the highlight is the same colour at alpha 96,
        // used for selected text.
        editText.setBackgroundTintList(ColorStateList.valueOf(color));
        editText.setHighlightColor(Color.argb(96, Color.red(color), Color.green(color), Color.blue(color)));
    }

    public static void applyTint(int color, EditText editText) {
        tint(color, editText);
    }

    public static void applyTextColor(int color, EditText... editTexts) {
        // Changes the underline and highlight of each edit text, the same as addListeners.
        tintEditTexts(color, editTexts);
    }

    public static void addListeners(int color, EditText... editTexts) {
        tintEditTexts(color, editTexts);
    }

    public static void tintEditTexts(int color, EditText[] editTexts) {
        // Every element must be non-null; an empty array does nothing.
        for (EditText editText : editTexts) {
            tint(color, editText);
        }
    }

    public static void applyTint(TextInputLayout layout, int color) {
        tintTextInputLayout(layout, color);
    }

    public static void tintTextInputLayout(TextInputLayout layout, int color) {
        layout.setBoxStrokeColor(color);
        layout.setHintTextColor(ColorStateList.valueOf(color));
        // A layout without an edit text still gets its stroke and hint coloured.
        if (layout.getEditText() != null) {
            tint(color, layout.getEditText());
        }
    }

    public static void applyTint(ProgressBar progressBar, int color) {
        tintProgressBar(progressBar, color);
    }

    public static void tintProgressBar(ProgressBar progressBar, int color) {
        ColorStateList tint = ColorStateList.valueOf(color);
        // Both the spinner and the fill take the colour, so the bar shows it in either mode.
        progressBar.setIndeterminateTintList(tint);
        progressBar.setProgressTintList(tint);
    }

    public static void tintProgressBar(ProgressBar progressBar, Presenter presenter) {
        tintProgressBar(progressBar, presenter.getPrimaryColor(progressBar.getContext()));
    }

    /** The glow at the ends of a scrolled list in the given colour. */
    public static void tintRecyclerView(RecyclerView recyclerView, int color) {
        // The factory makes a new glow for each edge on demand. The colour is fixed now, so a
        // later theme change needs another call.
        recyclerView.setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory() {
            @NonNull
            @Override
            protected EdgeEffect createEdgeEffect(@NonNull RecyclerView view, int direction) {
                EdgeEffect effect = new EdgeEffect(view.getContext());
                effect.setColor(color);
                return effect;
            }
        });
    }

    public static void tintRecyclerView(RecyclerView recyclerView, Presenter presenter) {
        tintRecyclerView(recyclerView, presenter.getPrimaryColor(recyclerView.getContext()));
    }

    public static void applyRecyclerColors(RecyclerView recyclerView, Presenter presenter) {
        tintRecyclerView(recyclerView, presenter);
    }

    public static void tintView(RecyclerView recyclerView, int color) {
        tintRecyclerView(recyclerView, color);
    }

    public static void applyColors(RecyclerView recyclerView, SupportUtils helper) {
        tintRecyclerView(recyclerView, helper.getPrimaryColor(recyclerView.getContext()));
    }

    public static void styleRecyclerView(RecyclerView recyclerView, SupportUtils helper) {
        applyColors(recyclerView, helper);
    }

    public static void setScrollColor(ScrollView scrollView, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // setEdgeEffectColor exists only from API 29 on; older versions keep the default glow.
            scrollView.setEdgeEffectColor(color);
        }
    }

    public static void styleScrollView(ScrollView scrollView, SupportUtils helper) {
        setScrollColor(scrollView, helper.getPrimaryColor(scrollView.getContext()));
    }

    /** Colours the buttons of a shown alert dialog: the main one in the accent colour. */
    public static void tintDialog(Dialog dialog, int accentColor, int primaryColor) {
        // Any other dialog type keeps three null buttons, so nothing is coloured.
        Button[] buttons = new Button[3];
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            androidx.appcompat.app.AlertDialog alert = (androidx.appcompat.app.AlertDialog) dialog;
            buttons = new Button[]{alert.getButton(AlertDialog.BUTTON_POSITIVE),
                    alert.getButton(AlertDialog.BUTTON_NEGATIVE), alert.getButton(AlertDialog.BUTTON_NEUTRAL)};
        } else if (dialog instanceof AlertDialog) {
            AlertDialog alert = (AlertDialog) dialog;
            buttons = new Button[]{alert.getButton(AlertDialog.BUTTON_POSITIVE),
                    alert.getButton(AlertDialog.BUTTON_NEGATIVE), alert.getButton(AlertDialog.BUTTON_NEUTRAL)};
        }
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] != null) {
                // Index 0 is the positive button and gets the accent colour; negative and neutral
                // get the primary colour, and buttons the dialog lacks are skipped.
                buttons[i].setTextColor(i == 0 ? accentColor : primaryColor);
            }
        }
    }
}
