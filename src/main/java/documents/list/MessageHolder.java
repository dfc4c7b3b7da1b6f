/*
 * Holder for header, info and error rows. The two-argument constructor always inflates the header
 * layout, while the host-based one picks a list or grid message layout using the same rule as
 * document rows. bindHeader sets the icon and text and tints the background with the primary
 * color. The icon and background may be missing from a layout and are then skipped, but the title
 * is used without a null check.
 */
package documents.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.prefs.AppSettings;
import com.zenvevan.file.manager.R;

public final class MessageHolder extends ItemHolder {

  public final ImageView icon;
  public final TextView title;
  public final View background;

  public MessageHolder(Context context, ViewGroup parent) {
    super(context, parent, R.layout.item_message_header);

    icon = itemView.findViewById(android.R.id.icon);
    title = itemView.findViewById(android.R.id.title);
    background = itemView.findViewById(R.id.background);
  }

  public MessageHolder(
      @NonNull DocumentsAdapter.AdapterHost host,@NonNull  Context context,
      @NonNull  ViewGroup parent) {

    super(context, parent,
        (host.isSearching() || host.getViewSettings().viewMode != 1)
            ? R.layout.item_message_list : R.layout.item_message_grid);

    icon = itemView.findViewById(android.R.id.icon);
    title = itemView.findViewById(android.R.id.title);
    background = itemView.findViewById(R.id.background);

  }

  @Override
  public final void bindHeader(int res, String text) {

    if (icon != null) {
      icon.setImageResource(res);
    }
    title.setText(text);
    if (background != null) {
      background.setBackgroundColor(AppSettings.getPrimaryColor());
    }
  }
}
