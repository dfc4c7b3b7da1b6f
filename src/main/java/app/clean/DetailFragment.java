/*
 * Shows the properties of one DocumentInfo as an alert dialog. show() packs the document and its
 * flags into arguments, onCreate unpacks them into fields, and onCreateDialog inflates the layout,
 * gathers every required child view into a DetailBinding and builds the dialog buttons.
 * onActivityCreated then fills those views from the document, so it depends on binding having been
 * set by onCreateDialog first. Further work is handed to ThreadHelper and to a task posted on the
 * thumbnail view, and the shared CancelSignal is cancelled in onDestroy.
 */
package app.clean;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.provider.DocumentsContract.Document;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.button.MaterialButton;
import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.ui.CircleImage;

import app.base.AlertDialogBuilder;
import app.base.BaseDialogFragment;
import app.dialogs.ConfirmClickListener;
import external.ExternalAppUtils;
import app.files.BillingConstants;
import app.files.IconLoader;
import app.files.IconTinter;
import app.files.IconResolver;
import app.filemanager.util.FilePathUtils;
import theme.ColorUtils;
import model.DocumentInfo;
import app.os.CancelSignal;
import app.prefs.AppSettings;
import stats.AdStatistics;
import app.ui.holder.DetailBinding;
import app.ui.listeners.ActionClickListener;
import graphics.TintUtils;
import compat.DispatchTask;
import concurrent.ThreadHelper;
import player.controls.ActionClickListener2;
import player.controls.DispatchingClickListener;

public class DetailFragment extends BaseDialogFragment {
    public static final int NONE = 0;
    /**
     * Set only in onCreateDialog and dereferenced throughout onActivityCreated; it stays null
     * until the dialog has been built.
     */
    public DetailBinding binding;
    public DocumentInfo mDocument;
    /**
     * Passed to setShowsDialog in onActivityCreated; show() always stores true, while a fragment
     * created without arguments keeps false.
     */
    public boolean isDialog;
    public boolean enableOpen;
    /**
     * Read with a default of false, so the analyze button appears only when a caller asks for it
     * and the document is a directory inside DocumentsActivity.
     */
    public boolean enableAnalyze;

    /**
     * Shared cancellation handle; onDestroy cancels it after the superclass call.
     */
    public final CancelSignal disposables = new CancelSignal();
    public final IconLoader thumbLoader = new IconLoader(FileApp.instance, 0);

    /**
     * @param fm              用于显示对话框的 FragmentManager
     * @param doc             要显示详情的文档
     * @param enableOpen      是否启用打开按钮
     * @param enableAnalyze   是否启用分析按钮
     */
    public static void show(FragmentManager fm, DocumentInfo doc, boolean enableOpen, boolean enableAnalyze) {
        // The four keys written here must match the ones onCreate reads; is_dialog is always true
        // on this path.
        final Bundle args = new Bundle();
        args.putParcelable("document", doc);
        args.putBoolean("is_dialog", true);
        args.putBoolean("extra.enable_open", enableOpen);
        args.putBoolean("extra.enable_analyze", enableAnalyze);

        final DetailFragment dialog = new DetailFragment();
        dialog.setArguments(args);
        // The dialog is shown only when fm.isStateSaved() returns false; otherwise the call returns without
        // showing anything and without an error.
        if (!fm.isStateSaved()) dialog.show(fm, "DetailFragment");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            // When the arguments exist but a key is absent, enable_open falls back to true,
            // enable_analyze to false and is_dialog to false; mDocument is dereferenced later
            // without a null check, so a document argument is required.
            mDocument = getArguments().getParcelable("document");
            isDialog = getArguments().getBoolean("is_dialog");
            enableOpen = getArguments().getBoolean("extra.enable_open", true);
            enableAnalyze = getArguments().getBoolean("extra.enable_analyze", false);
        }
    }

    @NonNull
    @Override
    @SuppressLint("SetTextI18n")
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Inflated with no parent; the root must be a ScrollView because the binding constructor
        // casts it.
        final View view = getLayoutInflater().inflate(R.layout.fragment_detail, null, false);

        // 依次查找布局中必需的子视图，任一缺失则跳出并抛出异常
        int missingId;
        // missingId is updated before each lookup, so breaking out of the labelled block leaves it
        // holding the first absent ID; for example, if R.id.apk_name is not found, the exception
        // message names that resource and the later lookups are skipped.
        views:
        {
            missingId = R.id.analyze_path;
            final MaterialButton analyzeButton = (MaterialButton) AdStatistics.findChildView(R.id.analyze_path, view);
            if (analyzeButton == null) break views;
            missingId = R.id.apk_details;
            final LinearLayout apkDetails = (LinearLayout) AdStatistics.findChildView(R.id.apk_details, view);
            if (apkDetails == null) break views;
            missingId = R.id.apk_installed_version;
            final TextView apkInstalledVersion = (TextView) AdStatistics.findChildView(R.id.apk_installed_version, view);
            if (apkInstalledVersion == null) break views;
            missingId = R.id.apk_name;
            final TextView apkName = (TextView) AdStatistics.findChildView(R.id.apk_name, view);
            if (apkName == null) break views;
            missingId = R.id.apk_package;
            final TextView apkPackage = (TextView) AdStatistics.findChildView(R.id.apk_package, view);
            if (apkPackage == null) break views;
            missingId = R.id.apk_version;
            final TextView apkVersion = (TextView) AdStatistics.findChildView(R.id.apk_version, view);
            if (apkVersion == null) break views;
            missingId = R.id.check_sum_button;
            final MaterialButton checksumButton = (MaterialButton) AdStatistics.findChildView(R.id.check_sum_button, view);
            if (checksumButton == null) break views;
            missingId = R.id.check_sum_layout;
            final LinearLayout checksumLayout = (LinearLayout) AdStatistics.findChildView(R.id.check_sum_layout, view);
            if (checksumLayout == null) break views;
            missingId = R.id.contents;
            final TextView summaryView = (TextView) AdStatistics.findChildView(R.id.contents, view);
            if (summaryView == null) break views;
            missingId = R.id.contents_layout;
            final LinearLayout summaryLayout = (LinearLayout) AdStatistics.findChildView(R.id.contents_layout, view);
            if (summaryLayout == null) break views;
            missingId = R.id.copy_path;
            final MaterialButton copyPathButton = (MaterialButton) AdStatistics.findChildView(R.id.copy_path, view);
            if (copyPathButton == null) break views;
            missingId = R.id.divider_apk;
            final View dividerApk = AdStatistics.findChildView(R.id.divider_apk, view);
            if (dividerApk == null) break views;
            missingId = R.id.icon_mime;
            final ImageView iconMime = (ImageView) AdStatistics.findChildView(R.id.icon_mime, view);
            if (iconMime == null) break views;
            missingId = R.id.icon_mime_background;
            final CircleImage iconMimeBackground = (CircleImage) AdStatistics.findChildView(R.id.icon_mime_background, view);
            if (iconMimeBackground == null) break views;
            missingId = R.id.icon_thumb;
            final ImageView iconThumb = (ImageView) AdStatistics.findChildView(R.id.icon_thumb, view);
            if (iconThumb == null) break views;
            missingId = R.id.installed_info_layout;
            final LinearLayout installedInfoLayout = (LinearLayout) AdStatistics.findChildView(R.id.installed_info_layout, view);
            if (installedInfoLayout == null) break views;
            missingId = R.id.label_apk_name;
            final TextView labelApkName = (TextView) AdStatistics.findChildView(R.id.label_apk_name, view);
            if (labelApkName == null) break views;
            missingId = R.id.label_apk_version;
            final TextView labelApkVersion = (TextView) AdStatistics.findChildView(R.id.label_apk_version, view);
            if (labelApkVersion == null) break views;
            missingId = R.id.label_installed_version;
            final TextView labelInstalledVersion = (TextView) AdStatistics.findChildView(R.id.label_installed_version, view);
            if (labelInstalledVersion == null) break views;
            missingId = R.id.label_package;
            final TextView labelPackage = (TextView) AdStatistics.findChildView(R.id.label_package, view);
            if (labelPackage == null) break views;
            missingId = R.id.label_type;
            // label_type is only required to exist; it is not passed into the binding.
            if (AdStatistics.findChildView(R.id.label_type, view) == null) break views;
            missingId = R.id.md5_divider;
            final View md5Divider = AdStatistics.findChildView(R.id.md5_divider, view);
            if (md5Divider == null) break views;
            missingId = R.id.modified;
            final TextView modifiedView = (TextView) AdStatistics.findChildView(R.id.modified, view);
            if (modifiedView == null) break views;
            missingId = R.id.name;
            final AppCompatTextView name = (AppCompatTextView) AdStatistics.findChildView(R.id.name, view);
            if (name == null) break views;
            missingId = R.id.path;
            final TextView pathLink = (TextView) AdStatistics.findChildView(R.id.path, view);
            if (pathLink == null) break views;
            missingId = R.id.path_layout;
            final LinearLayout pathLayout = (LinearLayout) AdStatistics.findChildView(R.id.path_layout, view);
            if (pathLayout == null) break views;
            missingId = R.id.resolution;
            final TextView resolutionView = (TextView) AdStatistics.findChildView(R.id.resolution, view);
            if (resolutionView == null) break views;
            missingId = R.id.resolution_layout;
            final LinearLayout resolutionLayout = (LinearLayout) AdStatistics.findChildView(R.id.resolution_layout, view);
            if (resolutionLayout == null) break views;
            missingId = R.id.size;
            final TextView sizeView = (TextView) AdStatistics.findChildView(R.id.size, view);
            if (sizeView == null) break views;
            missingId = R.id.size_layout;
            final LinearLayout sizeLayout = (LinearLayout) AdStatistics.findChildView(R.id.size_layout, view);
            if (sizeLayout == null) break views;
            missingId = R.id.type;
            final TextView typeView = (TextView) AdStatistics.findChildView(R.id.type, view);
            if (typeView == null) break views;

            // Argument order must match the DetailBinding constructor; every value here has
            // already been checked non-null.
            binding = new DetailBinding((ScrollView) view, analyzeButton, apkDetails, apkInstalledVersion, apkName,
                    apkPackage, apkVersion, checksumButton, checksumLayout, summaryView, summaryLayout,
                    copyPathButton, dividerApk, iconMime, iconMimeBackground, iconThumb, installedInfoLayout,
                    labelApkName, labelApkVersion, labelInstalledVersion, labelPackage, md5Divider, modifiedView,
                    name, pathLink, pathLayout, resolutionView, resolutionLayout, sizeView, sizeLayout, typeView);

            // 初始化 Apk 额外细节界面的显示信息
            if ("application/vnd.android.package-archive".equals(mDocument.mimeType) && !mDocument.isInArchive()) {
                // The APK section and its divider are made visible only for package archives that
                // are not inside an archive; otherwise they keep the visibility given by the
                // layout.
                binding.apkDetails.setVisibility(View.VISIBLE);
                binding.dividerApk.setVisibility(View.VISIBLE);

                // Each label gets a colon appended to its current text; since the view is freshly
                // inflated on every call, the colon is added once per dialog.
                binding.labelApkName.setText(binding.labelApkName.getText() + ":");
                binding.labelApkVersion.setText(binding.labelApkVersion.getText() + ":");
                binding.labelInstalledVersion.setText(binding.labelInstalledVersion.getText() + ":");
                binding.labelPackage.setText(binding.labelPackage.getText() + ":");
            }

            // create dialog
            final AlertDialogBuilder builder = new AlertDialogBuilder(requireContext());
            builder.customView = binding.rootView;
            builder.setTitle(R.string.menu_properties);
            // Directories, or callers that disabled opening, get a single positive button labelled
            // cancel with no listener; otherwise cancel moves to the negative slot and the
            // positive button goes to ConfirmClickListener(this, 5).
            if (mDocument.isDirectory() || !enableOpen) {
                builder.setPositiveButton(R.string.cancel, null);
            } else {
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.menu_open, new ConfirmClickListener(this, 5));
            }
            return builder.create();
        }
        // Reached only by a break from the block above, meaning a required child view is absent;
        // getResourceName turns the recorded ID into its full resource name for the message.
        final String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateDialog, so binding and mDocument are already set; everything below
        // only fills or hides views and starts background work.
        super.onActivityCreated(savedInstanceState);

        setShowsDialog(isDialog);
        final FragmentActivity activity = requireActivity();

        binding.name.setText(mDocument.displayName);
        // The circular icon background color comes from IconTinter using the document's MIME type,
        // authority and ID together with the primary color.
        binding.iconMimeBackground.setBackgroundColor(IconTinter.get(getActivity(), mDocument.mimeType, mDocument.authority, mDocument.documentId, AppSettings.getPrimaryColor()));

        // The parent of the document path is what gets displayed and copied, not the document's
        // own path.
        String path = FilePathUtils.getParentPath(mDocument.path);

        binding.copyPathButton.setTextColor(AppSettings.getPrimaryColor());
        TintUtils.tint(binding.copyPathButton, AppSettings.getPrimaryColor());

        // TextUtils.isEmpty is true for null or an empty string; in that case the path row, size
        // row, copy button and analyze button are all hidden.
        if (TextUtils.isEmpty(path)) {
            binding.pathLayout.setVisibility(View.GONE);
            binding.sizeLayout.setVisibility(View.GONE);
            binding.copyPathButton.setVisibility(View.GONE);
            binding.analyzeButton.setVisibility(View.GONE);
        } else {
            // The copy button's listener receives the parent path captured here.
            binding.copyPathButton.setOnClickListener(new DispatchingClickListener(path, 6));

            CharSequence pathText = path;
            // Only inside DocumentsActivity is the path styled as a link: link color, selector
            // background, a click listener and an underline across its full length.
            if (activity instanceof DocumentsActivity) {
                final Spannable spannable = new SpannableString(path);
                spannable.setSpan(new UnderlineSpan(), 0, path.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                final int color = ColorUtils.getColor(activity, R.color.text_color_link);
                binding.pathLink.setText(path);
                binding.pathLink.setTextColor(color);
                binding.pathLink.setBackgroundResource(R.drawable.bg_link_selector);
                binding.pathLink.setOnClickListener(new ActionClickListener2(this, 7));
                // The underlined span replaces the plain string, so the setText after this branch
                // shows the underline; outside DocumentsActivity the plain path is shown.
                pathText = spannable;

                // The analyze button is offered only for directories and only when enableAnalyze
                // is set.
                if (enableAnalyze && mDocument.isDirectory()) {
                    binding.analyzeButton.setVisibility(View.VISIBLE);
                    binding.analyzeButton.setOnClickListener(new ActionClickListener(4, this, activity));
                }
            }
            binding.pathLink.setText(pathText);
        }

        // A lastModified of -1 is shown as a placeholder instead of being formatted as a date.
        if (mDocument.lastModified == -1) {
            binding.modifiedView.setText("--/--");
        } else {
            binding.modifiedView.setText(BillingConstants.formatDate(mDocument.lastModified, getActivity()));
        }

        // Derives a display type: directories become "folder"; otherwise the MIME icon resource
        // picks one of the fixed names, and when no icon matches, the top-level MIME type is kept
        // for audio, image, text and video while anything else, including a null MIME type,
        // becomes "file". For example, "video/x-foo" with no icon match splits to "video", while
        // "application/x-foo" becomes "file".
        final String normType;
        String mimeType = mDocument.mimeType;
        if (Document.MIME_TYPE_DIR.equals(mimeType)) {
            normType = "folder";
        } else {
            final Integer iconRes = IconResolver.mimeIconRes(mimeType);
            // A null result is turned into 0 before the switch, because unboxing null in the
            // switch would throw; 0 then falls into the default branch.
            int iconResId = iconRes != null ? iconRes : 0;
            switch (iconResId) {
                case R.drawable.ic_doc_audio -> normType = "audio";
                case R.drawable.ic_doc_archive -> normType = "compressed";
                case R.drawable.ic_doc_contact -> normType = "contact";
                case R.drawable.ic_doc_event -> normType = "event";
                case R.drawable.ic_doc_font -> normType = "font";
                case R.drawable.ic_doc_image -> normType = "image";
                case R.drawable.ic_doc_pdf -> normType = "pdf";
                case R.drawable.ic_doc_presentation -> normType = "presentation";
                case R.drawable.ic_doc_spreadsheet -> normType = "spreadsheet";
                case R.drawable.ic_doc_text -> normType = "text";
                case R.drawable.ic_doc_video -> normType = "video";
                case R.drawable.ic_doc_apk -> normType = "apk";
                case R.drawable.ic_doc_certificate -> normType = "certificate";
                case R.drawable.ic_doc_codes -> normType = "source code";
                default -> {
                    if (mimeType != null) {
                        // split keeps the part before the first slash; a string without a slash is
                        // kept whole, so "audio" stays "audio".
                        mimeType = mimeType.split("/")[0];

                        if ("audio".equals(mimeType) || "image".equals(mimeType) || "text".equals(mimeType) || "video".equals(mimeType)) {
                            normType = mimeType;
                        } else {
                            normType = "file";
                        }
                    } else {
                        normType = "file";
                    }
                }
            }
        }
        binding.typeView.setText(normType);

        // The summary row is made visible only when a non-empty summary exists.
        if (!TextUtils.isEmpty(mDocument.summary)) {
            binding.summaryView.setText(mDocument.summary);
            binding.summaryLayout.setVisibility(View.VISIBLE);
        }

        // The document's icon is read once here and used after the size handling below.
        final int icon = mDocument.icon;

        resetIcon();

        // The resolution row stays only for media MIME types that are outside an archive.
        if (!ExternalAppUtils.mimeMatches(mDocument.mimeType, ExternalAppUtils.MEDIA_MIME_TYPES) || mDocument.isInArchive()) {
            binding.resolutionLayout.setVisibility(View.GONE);
        }

        // Three size cases: types that need calculation inside an archive run DispatchTask(this,
        // 16) only when the document is local and its parent path is "/", and otherwise hide the
        // size row; types that need calculation outside an archive show the calculating string;
        // all other types show their stored size formatted by AdStatistics.formatSize.
        if (BillingConstants.needsSizeCalculation(mDocument.mimeType)) {
            if (mDocument.isInArchive()) {
                if (mDocument.isLocal() && "/".equals(FilePathUtils.getParentPath(mDocument.path))) {
                    ThreadHelper.execute(new DispatchTask(this, 16));
                } else {
                    binding.sizeLayout.setVisibility(View.GONE);
                }
            } else {
                binding.sizeView.setText(R.string.calulating);
            }
        } else {
            binding.sizeView.setText(AdStatistics.formatSize(mDocument.size));
        }

        // A non-zero icon is loaded as a package icon through the document's authority; zero uses
        // the MIME-based icon.
        if (icon != 0) {
            binding.iconMime.setImageDrawable(IconResolver.loadPackageIcon(activity, icon, mDocument.authority));
        } else {
            // Fall back to default icon
            binding.iconMime.setImageDrawable(IconResolver.loadMimeIcon(activity, mDocument.mimeType, mDocument.authority, mDocument.documentId, null));
        }

        // Checksum rows are shown only for non-directory documents outside an archive inside
        // DocumentsActivity; the button below still gets its color and listener when hidden.
        final boolean showChecksum = !mDocument.isDirectory() && !mDocument.isInArchive() && (activity instanceof DocumentsActivity);
        if (!showChecksum) {
            binding.md5Divider.setVisibility(View.GONE);
            binding.checksumLayout.setVisibility(View.GONE);
        }

        // checksum
        binding.checksumButton.setTextColor(AppSettings.getPrimaryColor());
        binding.checksumButton.setOnClickListener(new DispatchingClickListener(this, 7));

        // View.post queues b_2(this, 15) to run on the UI thread, after the view is attached if it
        // is not yet.
        binding.iconThumb.post(new androidx.activity.b_2(this, 15));

        // Package archives use FIT_CENTER, which scales the image to fit without cropping; every
        // other type uses CENTER_CROP.
        final ImageView.ScaleType type = "application/vnd.android.package-archive".equals(mDocument.mimeType) ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP;
        binding.iconThumb.setScaleType(type);

        // When bit 0x400 of flags is set, the method ends here and the l_2 task is not scheduled;
        // all view setup above has already happened.
        if ((mDocument.flags & 0x400) != 0)
            return;

        ThreadHelper.execute(new androidx.emoji2.text.l_2(this, 13));
    }

    /**
     * Puts the icon pair into its initial state: MIME icon opaque, thumbnail fully transparent
     * with its drawable removed, so only the MIME icon is visible.
     */
    @SuppressLint("SetTextI18n")
    private void resetIcon() {
        binding.iconMime.setAlpha(1f);
        binding.iconThumb.setAlpha(0f);
        binding.iconThumb.setImageDrawable(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.cancel();
    }
}
