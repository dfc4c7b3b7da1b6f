package ui.selection;

/** Empty base implementation of {@link SelectionManager.Listener}. */
public class SelectionBase implements SelectionManager.Listener {
}
