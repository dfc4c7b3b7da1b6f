/*
 * The loading row inflates the list layout while searching or outside view mode 1, and the grid
 * layout otherwise, using the same rule as document rows.
 */
package documents.list;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zenvevan.file.manager.R;

public final class LoadingHolder extends ItemHolder {

  public LoadingHolder(@NonNull DocumentsAdapter.AdapterHost host,@NonNull  Context context,
      @NonNull  ViewGroup parent) {

    super(context, parent,
        (host.isSearching() || host.getViewSettings().viewMode
            != 1) ? R.layout.item_loading_list
            : R.layout.item_loading_grid);
  }

}
