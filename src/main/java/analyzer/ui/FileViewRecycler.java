/*
 * RecyclerView listener that cancels pending thumbnail and icon loads on a holder when it is
 * recycled, so a load started for an earlier row does not finish on the reused one. The type given
 * at construction decides which holder class is expected.
 */
package analyzer.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.velvonor.lib.fileanalyzer.view.LargeFileFloatingView;
import com.velvonor.lib.fileanalyzer.view.RepeatFileFloatingView;

import tasks.ExecutorApi;

import viewstate.FloatingViewState;

public final class FileViewRecycler implements RecyclerView.RecyclerListener {
    public final int type;

    public FileViewRecycler(int type) {
        this.type = type;
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        // type 0 serves the large file list, any other value the repeat file list
        switch (this.type) {
            case 0:
                int flag = LargeFileFloatingView.DEFAULT_FLAG;
                // This cast is unchecked, so a type-0 recycler only fits a list whose holders are
                // all LargeFileViewHolder; any other holder throws ClassCastException.
                LargeFileFloatingView.LargeFileAdapter.LargeFileViewHolder holder = (LargeFileFloatingView.LargeFileAdapter.LargeFileViewHolder) viewHolder;
                ExecutorApi.cancelLoad(holder.thumbnailIcon, holder.icon);
                return;
            default:
                FloatingViewState floatingViewState = RepeatFileFloatingView.FALLBACK_TOKEN;
                // The repeat-file list also holds other holders, such as GroupViewHolder rows, so
                // only file holders have loads cancelled.
                if (viewHolder instanceof RepeatFileFloatingView.FileViewHolder) {
                    RepeatFileFloatingView.FileViewHolder fileViewHolder = (RepeatFileFloatingView.FileViewHolder) viewHolder;
                    ExecutorApi.cancelLoad(fileViewHolder.thumbnail, fileViewHolder.iconView);
                }
                return;
        }
    }
}
