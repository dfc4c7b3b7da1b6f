/*
 * A document holder for grid mode that always inflates the grid layout through the DocumentHolder
 * constructor taking an extra int.
 */
package documents.list;

import android.content.Context;
import android.view.ViewGroup;

import app.base.RecyclerListFragment;

public final class GridDocumentHolder extends DocumentHolder {


  public GridDocumentHolder(Context context,
      ViewGroup parent,
      RecyclerListFragment.RecyclerTouchListener.ItemActionListener options,
      DocumentsAdapter.AdapterHost host) {
    super(context, parent, options, host, 0);
  }

}
