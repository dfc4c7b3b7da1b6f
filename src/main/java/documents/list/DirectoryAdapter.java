/*
 * Tracks multiple choice over a RecyclerView adapter's rows and ties it to a support action mode.
 * setItemChecked updates checkedStates, checkedCount and, for adapters with stable ids,
 * checkedIds. It starts the mode when the count leaves zero, reports each change to the screen's
 * ModeCallback through CallbackWrapper, and ends the mode when the count returns to zero. However
 * the mode closes, CallbackWrapper.onDestroyActionMode drops it and clears the choice.
 * callbackWrapper must be set before rows are checked, or no mode opens.
 */
package documents.list;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import collection.CheckedIdArray;

/**
 * Multiple choice over a list's rows: keeps the checked positions, opens the action mode when the
 * first row is checked, tells the screen's ModeCallback about each change, and ends the action
 * mode (clearing the choice) when the last row is unchecked or the mode is closed.
 */
public class DirectoryAdapter implements Selection {

    /** What a screen does with its action mode. */
    public interface ModeCallback {
        boolean onCreateActionMode(ActionMode mode, Menu menu);

        void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked);

        boolean onPrepareActionMode(ActionMode mode, Menu menu);

        void onDestroyActionMode(ActionMode mode);

        boolean onActionItemClicked(ActionMode mode, MenuItem item);
    }

    public final AppCompatActivity activity;
    public final RecyclerView.Adapter adapter;
    /**
     * Moved only by real changes in setItemChecked and reset by clearChecked. RestoreRunnable
     * reads it directly.
     */
    public int checkedCount;
    /**
     * May keep false entries for rows that were unchecked, so its size can exceed checkedCount.
     */
    public SparseBooleanArray checkedStates = new SparseBooleanArray();
    /**
     * Maps a checked row's stable id to its position. It stays null when the adapter had no stable
     * ids at construction.
     */
    public CheckedIdArray<Integer> checkedIds;
    public CallbackWrapper callbackWrapper;
    /**
     * Non-null while a mode is open; CallbackWrapper.onDestroyActionMode sets it back to null.
     */
    public ActionMode actionMode;
    /** How many times the list was refreshed since this helper was made. */
    public int refreshCount;

    public DirectoryAdapter(AppCompatActivity activity, RecyclerView.Adapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
        if (adapter.hasStableIds()) checkedIds = new CheckedIdArray<>();
    }

    @Override
    public int getCheckedCount() {
        return checkedCount;
    }

    public int getSelectedCount() {
        return checkedCount;
    }

    @Override
    public SparseBooleanArray getCheckedItems() {
        return checkedStates;
    }

    public SparseBooleanArray getSelectedItems() {
        return checkedStates;
    }

    @Override
    public boolean isItemChecked(int position) {
        return checkedStates.get(position);
    }

    public boolean isSelected(int position) {
        return isItemChecked(position);
    }

    @Override
    public void toggleItem(int position) {
        setItemChecked(position, !isItemChecked(position), true);
    }

    public void setSelected(int position, boolean checked, boolean notify) {
        setItemChecked(position, checked, notify);
    }

    @Override
    public void setItemChecked(int position, boolean checked, boolean notify) {
        // Positions outside 0 to getItemCount() - 1 are ignored, so a stale position after the
        // list shrank changes nothing.
        if (position < 0 || position >= adapter.getItemCount()) return;
        boolean old = checkedStates.get(position);
        // The value is stored even when unchanged, so unchecking a row that was never checked
        // leaves a false entry.
        checkedStates.put(position, checked);
        if (old != checked) {
            long id = adapter.hasStableIds() ? adapter.getItemId(position) : RecyclerView.NO_ID;
            if (checkedIds != null) {
                if (checked) checkedIds.put(id, position);
                else checkedIds.remove(id);
            }
            // Only a real change moves the count: checking rows 2 and 5 gives 2, then unchecking 5
            // gives 1.
            checkedCount += checked ? 1 : -1;
            if (notify) adapter.notifyItemChanged(position);
            // The mode is started before the callback step, so the first checked row is reported
            // to the new mode. If no mode opens, that report is skipped.
            if (actionMode == null && checkedCount > 0) restoreActionMode();
            if (actionMode != null && callbackWrapper != null && callbackWrapper.callback != null) {
                callbackWrapper.callback.onItemCheckedStateChanged(actionMode, position, id, checked);
            }
            // At zero the mode is ended, and its destroy callback clears the choice. If no mode
            // was open, clearChecked runs directly instead.
            if (checkedCount == 0) finishActionMode();
        }
    }

    /** Opens the action mode for the rows already checked. */
    public void restoreActionMode() {
        // Without a callbackWrapper the rows stay checked but no mode appears.
        if (actionMode == null && checkedCount > 0 && callbackWrapper != null) {
            actionMode = activity.startSupportActionMode(callbackWrapper);
        }
    }

    /** Ends the action mode, or clears the choice when no mode is open. */
    public void finishActionMode() {
        // With a mode open, the choice is cleared by the destroy callback that finishing triggers,
        // not here, so it is cleared only once.
        if (actionMode != null) actionMode.finish();
        else clearChecked();
    }

    public void clearSelection() {
        finishActionMode();
    }

    /** No rows: a selection has nothing left to act on. */
    public void showEmptyState() {
        finishActionMode();
    }

    /** Rows are back: a kept selection gets its action mode again. */
    public void showContent() {
        restoreActionMode();
    }

    private void clearChecked() {
        // Returns early when nothing is checked and no entries remain, which avoids a needless
        // full redraw.
        if (checkedCount == 0 && checkedStates.size() == 0) return;
        checkedStates.clear();
        if (checkedIds != null) checkedIds.clear();
        checkedCount = 0;
        // The whole list redraws because any row may have lost its check.
        adapter.notifyDataSetChanged();
    }

    /** Hands the action mode's callbacks to the screen and clears the choice when it closes. */
    public class CallbackWrapper implements ActionMode.Callback {
        public ModeCallback callback;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return callback != null && callback.onCreateActionMode(mode, menu);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return callback != null && callback.onPrepareActionMode(mode, menu);
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return callback != null && callback.onActionItemClicked(mode, item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The screen hears of the end while the choice still holds. Then actionMode is dropped
            // so that a later check can open a new mode.
            if (callback != null) callback.onDestroyActionMode(mode);
            actionMode = null;
            clearChecked();
        }
    }

    /** The choice kept across a screen's recreation. */
    public static class SavedState implements Parcelable {
        public int checkedCount;
        public SparseBooleanArray checkedStates;
        public CheckedIdArray<Integer> checkedIds;

        public SavedState() {
        }

        SavedState(Parcel in) {
            checkedCount = in.readInt();
            checkedStates = in.readSparseBooleanArray();
            // -1 means no id table was saved, which leaves checkedIds null. Otherwise that many id
            // and position pairs follow.
            int ids = in.readInt();
            if (ids >= 0) {
                checkedIds = new CheckedIdArray<>();
                for (int i = 0; i < ids; i++) checkedIds.put(in.readLong(), in.readInt());
            }
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Fields are written in the order the Parcel constructor reads them; changing only one
            // side breaks restoring.
            out.writeInt(checkedCount);
            out.writeSparseBooleanArray(checkedStates);
            // -1 is written for a missing table so the reader can tell it from an empty one.
            out.writeInt(checkedIds == null ? -1 : checkedIds.size());
            if (checkedIds != null) {
                for (int i = 0; i < checkedIds.size(); i++) {
                    out.writeLong(checkedIds.keyAt(i));
                    out.writeInt(checkedIds.valueAt(i));
                }
            }
        }

        @Override
        public int describeContents() {
            // The state holds no file descriptors, so no content flags are set.
            return 0;
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
