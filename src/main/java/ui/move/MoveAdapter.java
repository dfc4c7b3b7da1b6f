/*
 * Shows documents as checkable rows for a move selection. items is set from outside and may be
 * null, which counts as an empty list. One thumbnail loader and one change callback are created
 * here and handed to every view holder.
 */
package ui.move;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;

import items.ListItem;
import app.files.IconLoader;
import app.filemanager.util.FilePathUtils;
import model.DocumentInfo;

import java.util.List;

public final class MoveAdapter extends RecyclerView.Adapter<MoveViewHolder> {

  public final IconLoader thumbLoader;
  public final Runnable onMove;

  /**
   * onMove is passed to each holder, which runs it whenever a row's checkbox changes.
   */
  public MoveAdapter(androidx.activity.b_2 onMove) {
    this.thumbLoader = new IconLoader(FileApp.instance, 1);
    this.onMove = onMove;
  }

  public List<ListItem<DocumentInfo>> items;

  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  @Override
  public void onBindViewHolder(MoveViewHolder holder, int position) {

    ListItem<DocumentInfo> item = items.get(position);
    // The item must be attached before setChecked, because the holder's listener fires when the
    // state changes and writes into holder.item; with the previous item still attached, a recycled
    // row would copy this item's state into the old document.
    holder.item = item;
    holder.checkBox.setChecked(item.selected);

    // load thumbnail and mime icon
    holder.iconLoader.load(
        item.data, holder.thumbIcon, holder.mimeIcon, holder.iconBackground);

    holder.titleView.setText(getTitle(item.data));
  }

  /**
   * Falls back to the file name from the path only when the display name is empty; if the path is
   * empty too, the empty display name is returned as is.
   */
  CharSequence getTitle(DocumentInfo doc) {
    CharSequence title = doc.displayName;
    if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(doc.path)) {
      // if file not having display name, just use the file name
      title = FilePathUtils.getFileName(doc.path);
    }
    return title;
  }

  @Override
  public MoveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_move_item, parent, false);

    return new MoveViewHolder(view, onMove, thumbLoader);
  }
}
