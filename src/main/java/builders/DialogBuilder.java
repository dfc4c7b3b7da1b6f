/*
 * Subclass of Material's dialog builder whose shorthands return DialogBuilder, so chained calls
 * keep access to them.
 */
package builders;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * The browser's alert dialog builder: Material's builder with the resource-id shorthands its
 * dialogs call.
 */
public class DialogBuilder extends MaterialAlertDialogBuilder {

    public DialogBuilder(Context context) {
        super(context);
    }

    public final DialogBuilder setTitleRes(int titleId) {
        setTitle(titleId);
        return this;
    }

    /**
     * Same effect as setTitleRes; both set the title from a string resource.
     */
    public final DialogBuilder withTitle(int titleId) {
        setTitle(titleId);
        return this;
    }

    public final DialogBuilder setMessageRes(int messageId) {
        setMessage(messageId);
        return this;
    }

    /**
     * show() builds the dialog and displays it, so the returned dialog is already on screen.
     */
    public final AlertDialog showDialog() {
        return show();
    }
}
