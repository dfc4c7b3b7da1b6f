/*
 * Holds one thumbnail item's views: the image, the root view itself as the frame that shows
 * selection, and a progress bar tinted with the app's primary color at creation.
 */
package app.imageviewer;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import theme.ColorUtils;

import com.zenvevan.file.manager.R;

import app.prefs.AppSettings;

import kotlin.jvm.internal.Intrinsics;

public final  class PagerItemViewHolder extends RecyclerView.ViewHolder {

    public final ImageView imageView;
    public final FrameLayout itemFrame;
    public final ProgressBar progressBar;
    public PagerItemViewHolder(View itemView) {
      super(itemView);

      var image = itemView.findViewById(R.id.image);
      Intrinsics.checkNotNullExpressionValue(image, "itemView.findViewById(R.id.image)");
      this.imageView = (ImageView) image;

      // The item layout's root must be a FrameLayout, or this cast throws.
      itemFrame = (FrameLayout) itemView;

      var it = itemView.findViewById(com.zenvevan.file.manager.R.id.progress);
      ProgressBar pb = (ProgressBar) it;
      // A missing progress view fails this check before any tinting.
      Intrinsics.checkNotNullExpressionValue(pb, "it");
      ColorUtils.tintProgressBar(pb, AppSettings.getPrimaryColor());
      Intrinsics.checkNotNullExpressionValue(it, "itemView.findViewById<Pr\u2026.getPrimaryColor())\n    }");
      this.progressBar = (ProgressBar) it;
    }
}
