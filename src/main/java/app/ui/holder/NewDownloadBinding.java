/*
 * Holds the views of the new-download dialog so the dialog code reads the link, name and folder
 * fields and the remember box through one object. The constructor only stores its arguments, and
 * getRoot returns the outer layout.
 */
package app.ui.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Views of the new-download dialog (layout dialog_create_download): the link, file name and folder
 * fields with their input layouts, and the "remember folder" box.
 */
public final class NewDownloadBinding {
    public final LinearLayout root;
    public final TextInputEditText inputLink;
    public final TextInputEditText inputName;
    public final TextInputEditText inputPath;
    public final CheckBox recordPath;
    public final TextInputLayout tilLink;
    public final TextInputLayout tilName;
    public final TextInputLayout tilPath;

    /**
     * The three TextInputEditText and three TextInputLayout parameters each come in link, name,
     * path order; keep it, since a swap compiles and pairs an edit field with the wrong layout.
     */
    public NewDownloadBinding(LinearLayout root, TextInputEditText inputLink, TextInputEditText inputName,
                              TextInputEditText inputPath, CheckBox recordPath, TextInputLayout tilLink,
                              TextInputLayout tilName, TextInputLayout tilPath) {
        this.root = root;
        this.inputLink = inputLink;
        this.inputName = inputName;
        this.inputPath = inputPath;
        this.recordPath = recordPath;
        this.tilLink = tilLink;
        this.tilName = tilName;
        this.tilPath = tilPath;
    }

    public View getRoot() {
        return root;
    }
}
