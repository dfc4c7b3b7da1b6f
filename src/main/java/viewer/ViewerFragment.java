/*
 * An immutable pair of view references, set once by the constructor; it inflates and finds nothing
 * itself.
 */
package viewer;

import android.view.View;
import android.widget.EditText;

/**
 * The views of a one-line text prompt dialog: its root and the text field the answer is typed in.
 */
public final class ViewerFragment {
    public final View root;
    public final EditText input;

    public ViewerFragment(View root, EditText input) {
        this.root = root;
        this.input = input;
    }
}
