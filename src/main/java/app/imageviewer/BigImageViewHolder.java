/*
 * Holds one full-size page's binding and its URI; at creation it gives the BigImageView an
 * ImageViewFactory and a pie-style progress indicator.
 */
package app.imageviewer;

import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import bindings.SignInBinding;

import com.github.piasy.biv.view.BigImageView;

import com.github.piasy.biv.indicator.progresspie.ProgressPieIndicator;

import com.github.piasy.biv.view.ImageViewFactory;

public final class BigImageViewHolder extends RecyclerView.ViewHolder {

    /**
     * ImageViewerAdapter assigns this on each bind and reads it again when the holder is
     * reattached to the window.
     */
    public Uri uri;
    public final SignInBinding binding;

    public BigImageViewHolder(SignInBinding binding) {
        super(binding.getRoot());
        this.binding = binding;

        var iv = (BigImageView) binding.firstChild;
        iv.setImageViewFactory(new ImageViewFactory());
        iv.setProgressIndicator(new ProgressPieIndicator());
    }
}
