/*
 * Only holds public scroll values that other code reads and writes; the fragment adds no lifecycle
 * behavior of its own.
 */
package fragments;

import androidx.fragment.app.Fragment;

/** A list screen that restores its scroll position after a new listing is shown. */
public class ListingFragment extends Fragment {
    public final ListState listState = new ListState();
    public int scrollTarget;

    /** The list's saved scroll state. */
    public static final class ListState {
        public int pendingScroll;
    }
}
