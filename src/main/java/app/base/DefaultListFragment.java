package app.base;

import clean.CleanListFragment;

/**
 * Adds only the constant DEFAULT_TYPE, 0, to CleanListFragment.
 */
public class DefaultListFragment extends CleanListFragment {
    public static final int DEFAULT_TYPE;
    static {
        DEFAULT_TYPE = 0;
    }
}
