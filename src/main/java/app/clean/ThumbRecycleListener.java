/*
 * Stops per-row background work when the RecyclerView recycles a row, so work for the old item
 * ends before the view is reused. It cancels any thumbnail load on the icon view and any
 * FolderSizeTask stored in the size view's tag; rows lacking either view skip that step.
 */
package app.clean;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.files.IconLoader;
import com.zenvevan.file.manager.R;
import documents.list.FolderSizeTask;

public final class ThumbRecycleListener
        implements RecyclerView.RecyclerListener {

    public final DirectoryFragment fragment;

    public ThumbRecycleListener(DirectoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        ImageView iconThumb = holder.itemView.findViewById(R.id.icon_thumb);
        if (iconThumb != null) {
            // stop loading the thumbnail of the recycled item
            IconLoader.cancelLoad(iconThumb);
        }
        TextView sizeView = holder.itemView.findViewById(R.id.size);
        if (sizeView != null) {
            // The size view's tag must be a FolderSizeTask or null here, or the cast throws.
            FolderSizeTask task = (FolderSizeTask) sizeView.getTag();
            if (task != null) {
                task.cancel();
            }
        }
    }
}
