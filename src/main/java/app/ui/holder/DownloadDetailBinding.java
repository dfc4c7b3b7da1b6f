/*
 * Gives the download properties dialog one object holding all twenty-five of its views, copied
 * unchanged from the constructor into final fields. The code that fills the dialog reads these
 * fields, and getRoot returns the scroll view that wraps the rest.
 */
package app.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.zenvevan.file.manager.ui.CircleImage;

/**
 * Views of the download properties dialog (layout fragment_downloader_detail): icon, name, URL,
 * folder, size, status, speed, progress and times, with the copy buttons.
 */
public final class DownloadDetailBinding {
    public final ScrollView root;
    public final MaterialButton copyPath;
    public final MaterialButton copyUrl;
    public final TextView createTime;
    public final TextView finishTime;
    public final LinearLayout finishTimeLayout;
    /**
     * The icon is built from three separate views, the type icon, the coloured circle behind it
     * and a thumbnail, each set on its own.
     */
    public final ImageView iconMime;
    public final CircleImage iconMimeBackground;
    public final ImageView iconThumb;
    public final TextView labelCreateTime;
    public final TextView labelFinishedTime;
    public final TextView labelSpeed;
    public final TextView labelStatus;
    public final TextView labelUrl;
    public final AppCompatTextView name;
    public final TextView path;
    public final LinearLayout pathLayout;
    /**
     * The bar and progressText are separate views, so a caller keeps them in step itself.
     */
    public final ProgressBar progressBar;
    public final LinearLayout progressLayout;
    public final TextView progressText;
    public final TextView size;
    public final TextView speed;
    public final LinearLayout speedLayout;
    public final TextView status;
    public final TextView url;

    /**
     * Thirteen parameters are TextView, so a swapped argument compiles and only shows as text in
     * the wrong row; keep the declared order.
     */
    public DownloadDetailBinding(ScrollView root, MaterialButton copyPath, MaterialButton copyUrl, TextView createTime, TextView finishTime, LinearLayout finishTimeLayout, ImageView iconMime, CircleImage iconMimeBackground, ImageView iconThumb, TextView labelCreateTime, TextView labelFinishedTime, TextView labelSpeed, TextView labelStatus, TextView labelUrl, AppCompatTextView name, TextView path, LinearLayout pathLayout, ProgressBar progressBar, LinearLayout progressLayout, TextView progressText, TextView size, TextView speed, LinearLayout speedLayout, TextView status, TextView url) {
        this.root = root;
        this.copyPath = copyPath;
        this.copyUrl = copyUrl;
        this.createTime = createTime;
        this.finishTime = finishTime;
        this.finishTimeLayout = finishTimeLayout;
        this.iconMime = iconMime;
        this.iconMimeBackground = iconMimeBackground;
        this.iconThumb = iconThumb;
        this.labelCreateTime = labelCreateTime;
        this.labelFinishedTime = labelFinishedTime;
        this.labelSpeed = labelSpeed;
        this.labelStatus = labelStatus;
        this.labelUrl = labelUrl;
        this.name = name;
        this.path = path;
        this.pathLayout = pathLayout;
        this.progressBar = progressBar;
        this.progressLayout = progressLayout;
        this.progressText = progressText;
        this.size = size;
        this.speed = speed;
        this.speedLayout = speedLayout;
        this.status = status;
        this.url = url;
    }

    /**
     * Returns root itself; nothing is created or looked up here.
     */
    public View getRoot() {
        return root;
    }
}
