package documents.list;

import android.util.SparseBooleanArray;

/**
 * Tracks checked rows by integer position.
 */
public interface Selection {

  int getCheckedCount();

  /**
   * Checked states keyed by position.
   */
  SparseBooleanArray getCheckedItems();

  boolean isItemChecked(int pos);

  void setItemChecked(int pos, boolean select, boolean notifyOnChange);

  void toggleItem(int pos);

  /** The same as isItemChecked, under the name the list rows use. */
  default boolean isSelected(int pos) {
    return isItemChecked(pos);
  }
}
