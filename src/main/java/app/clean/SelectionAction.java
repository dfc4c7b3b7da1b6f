/*
 * Implements CompressDialogFragment.OnCompressListener while holding the fragment, an inZip flag
 * and the documents it was built with; all three fields are final and set once in the constructor.
 */
package app.clean;

import java.util.ArrayList;

public final class SelectionAction implements CompressDialogFragment.OnCompressListener {

        public final DirectoryFragment fragment;
        public final boolean inZip;
        public final ArrayList docs;

        public SelectionAction(DirectoryFragment fragment, boolean inZip, ArrayList docs) {
            this.fragment = fragment;
            this.inZip = inZip;
            this.docs  = docs;
        }
    }
