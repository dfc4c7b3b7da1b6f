package content;

/**
 * A loader that LoaderRegistry runs: every DataLoader is also an androidx Loader, which the
 * registry hands to the activity's LoaderManager.
 */
public interface DataLoader {
}
