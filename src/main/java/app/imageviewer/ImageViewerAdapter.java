/*
 * Adapter for the full-size pager, with one BigImageView page per URI. Each page is inflated from
 * image_viewer_biv into a SignInBinding whose first child is the image view and whose second is
 * the progress bar. Binding stores the URI on the holder and shows it. Recycling frees the
 * subsampling view's bitmap, and attaching to the window shows the stored URI again if no image is
 * loaded, so a recycled page reloads when it comes back. A progress bar is shown only for URIs
 * under the app's authority.
 */
package app.imageviewer;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import bindings.SignInBinding;

import com.github.piasy.biv.view.BigImageView;
import com.zenvevan.file.manager.R;

import player.controls.ActionClickListener;
import player.controls.DispatchingClickListener;

import kotlin.jvm.internal.Intrinsics;

import text.LocaleUtils;

import views.ViewFinder;

import java.util.List;

public final class ImageViewerAdapter extends RecyclerView.Adapter {

    public final List<Uri> uris;
    public final ImageClickCallback clickListener;

    public ImageViewerAdapter(List<Uri> uris, ImageClickCallback clickListener) {
        this.uris = uris;
        this.clickListener = clickListener;
    }

    @Override public int getItemCount() {
        return uris.size();
    }

    // Frees the subsampling view's bitmap once the holder is recycled
    @Override public void onViewRecycled(RecyclerView.ViewHolder holder) {
        var imageView = (BigImageView) ((BigImageViewHolder) holder).binding.firstChild;
        var ssiv = imageView.getSSIV();
        if (ssiv != null) ssiv.recycle();
    }

    @Override public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        var h = (BigImageViewHolder) holder;
        var imageView = (BigImageView) h.binding.firstChild;
        var ssiv = imageView.getSSIV();
        // After onViewRecycled has recycled the subsampling view, hasImage is false, so a
        // reattached page loads h.uri again.
        if (ssiv == null || !ssiv.hasImage()) {
            imageView.showImage(h.uri);
        }
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        var inflater = LayoutInflater.from(parent.getContext());
        View rootView = inflater.inflate(R.layout.image_viewer_biv, parent, false);
        // id follows the lookup in progress, so the exception below names whichever view was
        // missing.
        int id = R.id.image_view;
        BigImageView imageView = (BigImageView) ViewFinder.findChildViewById(R.id.image_view, rootView);
        if (imageView != null) {
            id = R.id.progress_bar;
            ProgressBar progressBar = (ProgressBar) ViewFinder.findChildViewById(R.id.progress_bar, rootView);
            if (progressBar != null) {
                var binding = new SignInBinding((FrameLayout) rootView, imageView, progressBar, 3);
                binding.getRoot().setOnClickListener(new ActionClickListener(this, 9));
                ((BigImageView) binding.firstChild).setOnClickListener(new DispatchingClickListener(this, 9));
                return new BigImageViewHolder(binding);
            }
        }
        // Reached only when the image view or the progress bar is absent from the inflated layout.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        var h = (BigImageViewHolder) holder;
        var image = uris.get(position);
        h.uri = image;
        ((BigImageView) h.binding.firstChild).showImage(image);

        var authority = image.getAuthority();
        var isAppUri = authority != null && LocaleUtils.startsWith(authority, "com.zenvevan.file.manager", false);

        var progressBar = (ProgressBar) h.binding.secondChild;
        var imageView = (BigImageView) h.binding.firstChild;
        // App-authority URIs show the bar and get a listener that hides it. Other URIs hide the
        // bar at once and clear any callback left from an earlier bind of this holder.
        if (isAppUri) {
            progressBar.setVisibility(View.VISIBLE);
            imageView.setImageLoaderCallback(new ImageLoadListener(h));
        } else {
            progressBar.setVisibility(View.GONE);
            imageView.setImageLoaderCallback(null);
        }
        // The callback is set before this call, so this load reports to it.
        imageView.showImage(h.uri);
    }
}
