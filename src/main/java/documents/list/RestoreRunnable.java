/*
 * Reopens the action mode and rebinds every row, but only when the restored selection has checked
 * rows; with none it does nothing. The full redraw lets each row show its restored check.
 */
package documents.list;

/**
 * Posted after a screen comes back from saved state: once the rows are laid out, reopens the
 * action mode for the restored selection and redraws the checked rows.
 */
public final class RestoreRunnable implements Runnable {
    public final DirectoryAdapter selection;

    public RestoreRunnable(DirectoryAdapter selection) {
        this.selection = selection;
    }

    @Override
    public void run() {
        if (selection.checkedCount > 0) {
            selection.restoreActionMode();
            selection.adapter.notifyDataSetChanged();
        }
    }
}
