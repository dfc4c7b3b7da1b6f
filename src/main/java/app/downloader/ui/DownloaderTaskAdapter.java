/*
 * ListAdapter that shows download entries as rows and uses DownloadDiffCallback to compute
 * changes. onCreateViewHolder inflates the row layout, collects the root and ten child views into
 * a DownloadItemBinding, and wraps it in a DownloadViewHolder. That holder shares one IconLoader
 * and one DownloaderItemListener with every other row. The listener reads this adapter's current
 * list and listener when a row is tapped. On each bind the holder gets the item, the payload list
 * and a DirectoryAdapter fetched fresh from provider. Payload binds carry the marker from the diff
 * callback that means only the downloaded size moved.
 */
package app.downloader.ui;

import documents.list.DirectoryAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ListAdapter;
import app.download.DownloadInfo;
import app.files.IconLoader;
import app.ui.holder.DownloadItemBinding;

import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.ui.CircleImage;


import java.util.List;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class DownloaderTaskAdapter extends ListAdapter {
    /**
     * One handler serves every row. It holds this adapter, so a click always looks up the item in
     * the list current at click time.
     */
    public final DownloaderItemListener clickHandler = new DownloaderItemListener(this);
    /**
     * Receives the item clicks and action clicks forwarded by clickHandler. It must be non-null,
     * which the constructor checks.
     */
    public final DownloadActionListener<DownloadInfo> listener;

    /**
     * provider.invoke() is called on every bind, so each bind gets the current DirectoryAdapter rather
     * than one fixed at construction.
     */
    public final Function0<DirectoryAdapter> provider;
    /**
     * Created once from FileApp.instance and 0, then given to every holder this adapter creates,
     * so all rows share one loader.
     */
    public final IconLoader thumbLoader = new IconLoader(FileApp.instance,  0);

    public DownloaderTaskAdapter(DownloadActionListener itemClickListener, Function0 provider) {
        // The diff callback is fixed at construction. The null check on the listener runs only
        // after super has finished.
        super(new DownloadDiffCallback());
        Intrinsics.checkNotNullParameter(itemClickListener, "itemClickListener");
        this.listener = itemClickListener;
        this.provider = provider;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DownloadViewHolder viewHolder = (DownloadViewHolder) holder;
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        Object item = getItem(position);
        Intrinsics.checkNotNullExpressionValue(item, "getItem(position)");
        // A full bind passes an empty payload list, so the holder gets the same call as a partial
        // bind but with no change marker.
        viewHolder.bind((DownloadInfo) item, kotlin.collections.CollectionsKt.emptyList(), this.provider.invoke());
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        DownloadViewHolder downloadHolder = (DownloadViewHolder) holder;
        Intrinsics.checkNotNullParameter(downloadHolder, "holder");
        Intrinsics.checkNotNullParameter(payloads, "payloads");
        // A non-empty list, such as [1] when only downloadedSize changed, goes straight to bind.
        // An empty list goes to the superclass, which ends in the two-argument onBindViewHolder
        // above for a full bind.
        if (!payloads.isEmpty()) {
            Object item = getItem(position);
            Intrinsics.checkNotNullExpressionValue(item, "getItem(position)");
            downloadHolder.bind((DownloadInfo) item, payloads, this.provider.invoke());
        } else {
            super.onBindViewHolder(downloadHolder, position, payloads);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row view itself. Attaching it
        // here as well would fail.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloader_task, parent, false);
        // viewId always holds the id currently being looked up. If a lookup returns null, the
        // exception below names that view.
        int viewId = R.id.action;
        TextView textView = (TextView) inflate.findViewById(R.id.action);
        if (textView != null) {
            viewId = android.R.id.icon;
            FrameLayout frameLayout = (FrameLayout) inflate.findViewById(android.R.id.icon);
            if (frameLayout != null) {
                viewId = R.id.icon_mime;
                ImageView imageView = (ImageView) inflate.findViewById(R.id.icon_mime);
                if (imageView != null) {
                    viewId = R.id.icon_mime_background;
                    CircleImage circleImage = (CircleImage) inflate.findViewById(R.id.icon_mime_background);
                    if (circleImage != null) {
                        viewId = R.id.icon_thumb;
                        ImageView imageView2 = (ImageView) inflate.findViewById(R.id.icon_thumb);
                        if (imageView2 != null) {
                            viewId = R.id.name;
                            TextView textView2 = (TextView) inflate.findViewById(R.id.name);
                            if (textView2 != null) {
                                viewId = R.id.progress_bar;
                                ProgressBar progressBar = (ProgressBar) inflate.findViewById(R.id.progress_bar);
                                if (progressBar != null) {
                                    viewId = R.id.progress_text;
                                    TextView textView3 = (TextView) inflate.findViewById(R.id.progress_text);
                                    if (textView3 != null) {
                                        viewId = R.id.size;
                                        TextView textView4 = (TextView) inflate.findViewById(R.id.size);
                                        if (textView4 != null) {
                                            viewId = com.zenvevan.file.manager.R.id.time;
                                            TextView textView5 = (TextView) inflate.findViewById(com.zenvevan.file.manager.R.id.time);
                                            if (textView5 != null) {
                                                // The inflated root is cast to FrameLayout, so the
                                                // layout's root element must be a FrameLayout or
                                                // this throws ClassCastException.
                                                DownloadItemBinding viewHolder = new DownloadItemBinding((FrameLayout) inflate, textView, frameLayout, imageView, circleImage, imageView2, textView2, progressBar, textView3, textView4, textView5);
                                                DownloadViewHolder downloadHolder = new DownloadViewHolder(viewHolder, this.thumbLoader);
                                                // Set before the holder is returned, so every row
                                                // sends its touches through the shared clickHandler.
                                                downloadHolder.itemActionListener = this.clickHandler;
                                                return downloadHolder;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed. For example, a layout without R.id.progress_bar
        // leaves viewId on that id, and the message shows its resource name.
        String resourceName = inflate.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
