/*
 * RecyclerView listener for the recent-file list that cancels a recycled holder's pending
 * thumbnail and icon loads. It casts every holder to RecentFileViewHolder, so it fits only lists
 * that hold that type alone.
 */
package analyzer.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.velvonor.lib.fileanalyzer.view.RecentFileFloatingView;

import tasks.ExecutorApi;

public final class RecentViewRecycler implements RecyclerView.RecyclerListener {
    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        int flag = RecentFileFloatingView.DEFAULT_FLAG;
        RecentFileFloatingView.RecentFileAdapter.RecentFileViewHolder holder = (RecentFileFloatingView.RecentFileAdapter.RecentFileViewHolder) viewHolder;
        ExecutorApi.cancelLoad(holder.thumbnailIcon, holder.icon);
    }
}
