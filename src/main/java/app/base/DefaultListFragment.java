package app.base;

/**
 * Adds only the constant DEFAULT_TYPE, 0, to RecyclerListFragment.
 */
public class DefaultListFragment extends RecyclerListFragment {
    public static final int DEFAULT_TYPE;
    static {
        DEFAULT_TYPE = 0;
    }
}
