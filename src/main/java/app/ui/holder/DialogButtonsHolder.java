/*
 * Plain holder for a dialog row's root layout, its material button and two text views; all four
 * are set once in the constructor and exposed as final fields for callers to fill.
 */
package app.ui.holder;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

public final class DialogButtonsHolder {
    public final MaterialButton button;
    public final TextView primaryText;
    public final LinearLayout root;
    public final TextView secondaryText;


    public DialogButtonsHolder(LinearLayout linearLayout, MaterialButton materialButton, TextView textView, TextView textView2) {
        this.root  = linearLayout;
        this.button  = materialButton;
        this.primaryText  = textView;
        this.secondaryText  = textView2;
    }
}
