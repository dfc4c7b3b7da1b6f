/*
 * Keeps the checked rows of a DocumentsAdapter in a sparse array that holds only true entries, so
 * its size is the checked count. Every change goes through setItemChecked or clearChoices. These
 * redraw the whole adapter when asked and then run selectionListener.
 */
package documents.list;

import android.util.SparseBooleanArray;

/**
 * The picker's choice of rows: keeps the checked positions of a DocumentsAdapter, redraws the
 * rows as they change and tells the screen through selectionListener.
 */
public final class ChoiceHelper implements Selection {
    public final DocumentsAdapter adapter;
    /** Runs after each change of the choice. */
    public Runnable selectionListener;
    private final SparseBooleanArray checked = new SparseBooleanArray();

    public ChoiceHelper(DocumentsAdapter adapter) {
        this.adapter = adapter;
    }

    public int checkedCount() {
        return checked.size();
    }

    /** The checked positions only, in ascending order. */
    public SparseBooleanArray checkedPositions() {
        return checked;
    }

    @Override
    public int getCheckedCount() {
        return checkedCount();
    }

    @Override
    public SparseBooleanArray getCheckedItems() {
        return checked;
    }

    @Override
    public boolean isItemChecked(int position) {
        return checked.get(position);
    }

    @Override
    public void setItemChecked(int position, boolean check, boolean notifyOnChange) {
        // Negative positions and no-op changes return early, so the listener runs only on a real
        // change; for example, checking an already checked row 3 does nothing.
        if (position < 0 || checked.get(position) == check) return;
        if (check) checked.put(position, true);
        else checked.delete(position);
        changed(notifyOnChange);
    }

    @Override
    public void toggleItem(int position) {
        setItemChecked(position, !isItemChecked(position), true);
    }

    public void clearChoices() {
        if (checked.size() == 0) return;
        checked.clear();
        changed(true);
    }

    private void changed(boolean redraw) {
        // The redraw rebinds every row. The listener still runs when redraw is false.
        if (redraw) adapter.notifyDataSetChanged();
        if (selectionListener != null) selectionListener.run();
    }
}
