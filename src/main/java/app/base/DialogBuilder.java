/*
 * Mutable holder for dialog settings that subclasses turn into a Dialog through create(). The
 * resource setters resolve strings right away through context. show() creates and shows the
 * dialog, then tints it with AppSettings' accent and primary colors.
 */
package app.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import app.prefs.AppSettings;

import theme.ColorUtils;

public abstract class DialogBuilder {
    public Context context;
    public String title;
    public String positiveText;
    public String negativeText;
    public String neutralText;
    public CharSequence message;
    public DialogInterface.OnDismissListener dismissListener;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    public DialogInterface.OnClickListener neutralListener;
    /**
     * When true, AlertDialogBuilder builds a spinner progress dialog instead of an alert dialog.
     */
    public boolean indeterminate;
    /**
     * Defaults to true, so dialogs can be cancelled unless a caller clears this.
     */
    public boolean cancelable = true;
    public View customView;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public abstract Dialog create();

    /**
     * Strings are looked up at call time, so context must already be non-null.
     */
    public final void setMessage(int resId) {
        this.message = context.getString(resId);
    }

    public final void setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        this.negativeText = context.getString(resId);
        this.negativeListener = listener;
    }

    public final void setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        this.positiveText = context.getString(resId);
        this.positiveListener = listener;
    }

    public final void setTitle(int resId) {
        this.title = context.getString(resId);
    }

    public final Dialog show() {
        Dialog dlg = create();
        dlg.show();
        // Tinting runs after show(), once the dialog's views have been created.
        ColorUtils.tintDialog(dlg, AppSettings.getAccentColor(), AppSettings.getPrimaryColor());
        return dlg;
    }
}
