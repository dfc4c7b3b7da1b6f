/*
 * Holds one move row's views and keeps its checkbox and item in step: a click anywhere on the row
 * toggles the checkbox, and each checkbox change writes the new state into the bound item and then
 * runs the shared callback.
 */
package ui.move;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.ui.CircleImage;

import items.ListItem;
import app.files.IconLoader;
import model.DocumentInfo;

public final class MoveViewHolder extends RecyclerView.ViewHolder
    implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

  public final Runnable onChanged;
  public final IconLoader iconLoader;

  public final TextView titleView;
  public final CheckBox checkBox;
  public final ImageView thumbIcon;
  public final ImageView mimeIcon;
  public final CircleImage iconBackground;

  /**
   * Set by MoveAdapter on each bind; it is null before the first bind, which the checkbox listener
   * guards against.
   */
  public ListItem<DocumentInfo> item;

  public MoveViewHolder(View view, Runnable onChanged, IconLoader iconLoader) {
    super(view);
    this.onChanged = onChanged;
    this.iconLoader = iconLoader;

    iconBackground = view.findViewById(R.id.icon_mime_background);
    mimeIcon = view.findViewById(R.id.icon_mime);
    thumbIcon = view.findViewById(R.id.icon_thumb);

    checkBox = view.findViewById(com.zenvevan.file.manager.R.id.checkbox);
    titleView = view.findViewById(com.zenvevan.file.manager.R.id.title);

    view.setOnClickListener(this);
    checkBox.setOnCheckedChangeListener(this);
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    if (item != null) {
      item.selected = isChecked;
    }

    // The callback runs even with no item bound, and also when the adapter's setChecked during
    // binding changes the checkbox state.
    if (onChanged != null) {
      onChanged.run();
    }
  }

  @Override
  public void onClick(View view) {
    checkBox.setChecked(!checkBox.isChecked());
  }
}
