/*
 * Holds the views of the file properties dialog in one object whose fields never change, so code
 * filling the dialog reaches every view by field. Nothing here inflates, looks up or checks views.
 * The constructor copies its thirty-one arguments into the same-named final fields, and getRoot
 * hands back the scroll view that wraps the whole layout.
 */
package app.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.zenvevan.file.manager.ui.CircleImage;

/**
 * Views of the properties dialog (layout fragment_detail): icon, name, type, path, size, dates,
 * resolution, the APK block and the checksum and analyze buttons.
 */
public final class DetailBinding {
    /**
     * The outermost view and the one getRoot returns, so it is the view to attach when showing the
     * dialog.
     */
    public final ScrollView rootView;
    public final MaterialButton analyzeButton;
    public final LinearLayout apkDetails;
    public final TextView apkInstalledVersion;
    public final TextView apkName;
    public final TextView apkPackage;
    public final TextView apkVersion;
    public final MaterialButton checksumButton;
    public final LinearLayout checksumLayout;
    public final TextView summaryView;
    public final LinearLayout summaryLayout;
    public final MaterialButton copyPathButton;
    public final View dividerApk;
    /**
     * The icon is made of three separate views, iconMime, the circle iconMimeBackground and
     * iconThumb, so a caller sets each one on its own.
     */
    public final ImageView iconMime;
    public final CircleImage iconMimeBackground;
    public final ImageView iconThumb;
    public final LinearLayout installedInfoLayout;
    public final TextView labelApkName;
    public final TextView labelApkVersion;
    public final TextView labelInstalledVersion;
    public final TextView labelPackage;
    public final View md5Divider;
    public final TextView modifiedView;
    public final AppCompatTextView name;
    public final TextView pathLink;
    public final LinearLayout pathLayout;
    public final TextView resolutionView;
    public final LinearLayout resolutionLayout;
    public final TextView sizeView;
    public final LinearLayout sizeLayout;
    public final TextView typeView;

    /**
     * Many parameters share a type, for example fourteen TextView and seven LinearLayout ones, so
     * a swapped argument still compiles and only shows as a value in the wrong place; pass them in
     * exactly the declared order.
     */
    public DetailBinding(ScrollView rootView, MaterialButton analyzeButton, LinearLayout apkDetails, TextView apkInstalledVersion, TextView apkName, TextView apkPackage, TextView apkVersion, MaterialButton checksumButton, LinearLayout checksumLayout, TextView summaryView, LinearLayout summaryLayout, MaterialButton copyPathButton, View dividerApk, ImageView iconMime, CircleImage iconMimeBackground, ImageView iconThumb, LinearLayout installedInfoLayout, TextView labelApkName, TextView labelApkVersion, TextView labelInstalledVersion, TextView labelPackage, View md5Divider, TextView modifiedView, AppCompatTextView name, TextView pathLink, LinearLayout pathLayout, TextView resolutionView, LinearLayout resolutionLayout, TextView sizeView, LinearLayout sizeLayout, TextView typeView) {
        this.rootView = rootView;
        this.analyzeButton = analyzeButton;
        this.apkDetails = apkDetails;
        this.apkInstalledVersion = apkInstalledVersion;
        this.apkName = apkName;
        this.apkPackage = apkPackage;
        this.apkVersion = apkVersion;
        this.checksumButton = checksumButton;
        this.checksumLayout = checksumLayout;
        this.summaryView = summaryView;
        this.summaryLayout = summaryLayout;
        this.copyPathButton = copyPathButton;
        this.dividerApk = dividerApk;
        this.iconMime = iconMime;
        this.iconMimeBackground = iconMimeBackground;
        this.iconThumb = iconThumb;
        this.installedInfoLayout = installedInfoLayout;
        this.labelApkName = labelApkName;
        this.labelApkVersion = labelApkVersion;
        this.labelInstalledVersion = labelInstalledVersion;
        this.labelPackage = labelPackage;
        this.md5Divider = md5Divider;
        this.modifiedView = modifiedView;
        this.name = name;
        this.pathLink = pathLink;
        this.pathLayout = pathLayout;
        this.resolutionView = resolutionView;
        this.resolutionLayout = resolutionLayout;
        this.sizeView = sizeView;
        this.sizeLayout = sizeLayout;
        this.typeView = typeView;
    }

    /**
     * Returns the same object as rootView; callers may use either.
     */
    public View getRoot() {
        return rootView;
    }
}
