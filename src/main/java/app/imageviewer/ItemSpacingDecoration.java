/*
 * Gives every pager item the same margins: horizontalSpacing on left and right, verticalSpacing on
 * top and bottom. All three sizes are read once from FileApp.context when the class loads, so that
 * context must be set before the class is first used.
 */
package app.imageviewer;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Spacing between bottom pager items
 */
public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

  public static final int horizontalSpacing = FileApp.context.getResources().getDimensionPixelSize(R.dimen.common_content_padding_half) / 2;
  /**
   * itemSlotSize is the item size plus both side margins. Example: a 7px half padding gives 7 / 2
   * = 3px per side, so a 48px item takes a 54px slot.
   */
  public static final int itemSlotSize = horizontalSpacing * 2 + FileApp.context.getResources().getDimensionPixelSize(R.dimen.image_viewer_bottom_pager_item_size);

  public static final int verticalSpacing = FileApp.context.getResources().getDimensionPixelSize(R.dimen.common_content_padding);

  public ItemSpacingDecoration() {
    super();
    new Paint(Paint.ANTI_ALIAS_FLAG).setColor(0xCC2F2F2F);
  }
  @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    Intrinsics.checkNotNullParameter(outRect, "outRect");
    Intrinsics.checkNotNullParameter(view, "view");
    Intrinsics.checkNotNullParameter(parent, "parent");
    Intrinsics.checkNotNullParameter(state, "state");
    outRect.bottom = outRect.top = verticalSpacing;
    outRect.right = outRect.left = horizontalSpacing;
  }
}
