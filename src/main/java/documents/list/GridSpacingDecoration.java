/*
 * This item decoration gives every side of each item half of grid_item_padding, so two
 * neighbouring items are separated by the full padding.
 */
package documents.list;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.R;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

  public final int spacing;

  public GridSpacingDecoration(DocumentsActivity activity) {
    spacing = activity
        .getResources().getDimensionPixelSize(R.dimen.grid_item_padding) / 2;
  }

  @Override
  public final void getItemOffsets(Rect outRect,
      View view, RecyclerView parent, RecyclerView.State state) {
    outRect.set(spacing, spacing, spacing, spacing);
  }
}
