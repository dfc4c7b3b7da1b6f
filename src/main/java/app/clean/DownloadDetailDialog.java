/*
 * Shows a properties dialog for one download record. onCreate reads the record from the fragment
 * arguments into a view model scoped to this fragment and, for records with a downloader key and
 * status 1 or 2, may start background initialisation. onCreateDialog then inflates and binds the
 * layout, registers an observer on the view model's info and builds the dialog. bindInfo, which
 * takes the dialog as an explicit parameter, fills the views from a record, and onClick copies the
 * current record's path or URL to the clipboard. The binding field is shared state that exists
 * only after onCreateDialog has run.
 */
package app.clean;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentViewModelLazyKt;

import com.google.android.material.button.MaterialButton;
import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.ui.CircleImage;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.Dispatchers;

import stats.AdStatistics;
import app.base.AlertDialogBuilder;
import app.base.BaseDialogFragment;
import theme.ColorUtils;
import graphics.TintUtils;
import app.dialogs.ConfirmClickListener;
import app.download.DownloadInfo;
import app.download.DownloadStore;
import app.downloader.ui.DownloaderDetailViewModel;
import app.downloader.ui.DownloaderInitLambda;
import model.DocumentInfo;
import app.files.IconResolver;
import app.files.IconTinter;
import app.files.IconLoader;
import app.files.MimeTypes;
import app.filemanager.util.FilePathUtils;
import app.prefs.AppSettings;
import app.ui.holder.DownloadDetailBinding;
import app.ui.listeners.LinkClickListener;
import actions.ConsumerAction;
import external.ExternalAppUtils;
import compat.ObserverAdapter;
import download.cache.DownloadManager2;

/**
 * Clicks on both copy buttons are routed to this class's onClick, which tells them apart by
 * comparing against the bound buttons.
 */
public final class DownloadDetailDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Passed as the second argument to the IconLoader built below; the value is 0.
     */
    public static final int NONE = 0;
    /**
     * The view model is built on the first getViewModel call and then reused from the fragment's
     * store, so onCreate, onCreateDialog and onClick all share one instance.
     */
    public final Lazy viewModel;
    public final IconLoader fileInfoHelper;

    {
        // The producer returns this fragment itself, so the store resolved below is this dialog's
        // own store rather than the activity's, and the view model lives as long as this fragment
        // does.
        DownloadDetailDialog$FragmentProvider downloadDetailDialog$FragmentProvider = new DownloadDetailDialog$FragmentProvider(this);
        // Passing null as the factory producer leaves the choice of factory to the library
        // default.
        viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(DownloaderDetailViewModel.class), new DownloadDetailDialog$ViewModelStoreProvider(downloadDetailDialog$FragmentProvider), null);
        // Built once per dialog instance against the application object, not against the
        // fragment's context.
        fileInfoHelper = new IconLoader(FileApp.getInstance(), NONE);
    }

    /**
     * Null until onCreateDialog assigns it; bindInfo and onClick dereference it without checks, so
     * they must only run after the dialog has been created.
     */
    public DownloadDetailBinding binding;

    /**
     * Forces the lazy above; calling this while the fragment is detached makes the store lookup
     * throw.
     */
    public final DownloaderDetailViewModel getViewModel() {
        return (DownloaderDetailViewModel) viewModel.getValue();
    }

    /**
     * Inflates the layout, then looks up each required child in a fixed order. The first missing
     * view stops the chain and its resource name ends up in the exception thrown at the bottom, so
     * a dialog is only built when every view is present.
     */
    @SuppressLint(value = {"SetTextI18n"})
    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // Inflated without a parent because the view is handed to the dialog builder as its custom
        // content further down.
        View inflate = getLayoutInflater().inflate(R.layout.fragment_downloader_detail, null, false);
        String resourceName;
        // Each lookup searches the inflated tree by id; because of the nesting, a later view is
        // only looked for once every earlier one has been found.
        MaterialButton copyPath = (MaterialButton) AdStatistics.findChildViewById(R.id.copy_path, inflate);
        if (copyPath != null) {
            MaterialButton copyUrl = (MaterialButton) AdStatistics.findChildViewById(R.id.copy_url, inflate);
            if (copyUrl != null) {
                TextView createTime = (TextView) AdStatistics.findChildViewById(R.id.create_time, inflate);
                if (createTime != null) {
                    TextView finishTime = (TextView) AdStatistics.findChildViewById(R.id.finish_time, inflate);
                    if (finishTime != null) {
                        LinearLayout finishTimeLayout = (LinearLayout) AdStatistics.findChildViewById(R.id.finish_time_layout, inflate);
                        if (finishTimeLayout != null) {
                            ImageView iconMime = (ImageView) AdStatistics.findChildViewById(R.id.icon_mime, inflate);
                            if (iconMime != null) {
                                CircleImage iconMimeBackground = (CircleImage) AdStatistics.findChildViewById(R.id.icon_mime_background, inflate);
                                if (iconMimeBackground != null) {
                                    ImageView iconThumb = (ImageView) AdStatistics.findChildViewById(R.id.icon_thumb, inflate);
                                    if (iconThumb != null) {
                                        TextView labelCreateTime = (TextView) AdStatistics.findChildViewById(R.id.label_create_time, inflate);
                                        if (labelCreateTime != null) {
                                            TextView labelFinishedTime = (TextView) AdStatistics.findChildViewById(R.id.label_finished_time, inflate);
                                            if (labelFinishedTime != null) {
                                                TextView labelSpeed = (TextView) AdStatistics.findChildViewById(R.id.label_speed, inflate);
                                                if (labelSpeed != null) {
                                                    TextView labelStatus = (TextView) AdStatistics.findChildViewById(R.id.label_status, inflate);
                                                    if (labelStatus != null) {
                                                        TextView labelUrl = (TextView) AdStatistics.findChildViewById(R.id.label_url, inflate);
                                                        if (labelUrl != null) {
                                                            AppCompatTextView name = (AppCompatTextView) AdStatistics.findChildViewById(R.id.name, inflate);
                                                            if (name != null) {
                                                                TextView path = (TextView) AdStatistics.findChildViewById(R.id.path, inflate);
                                                                if (path != null) {
                                                                    LinearLayout pathLayout = (LinearLayout) AdStatistics.findChildViewById(R.id.path_layout, inflate);
                                                                    if (pathLayout != null) {
                                                                        ProgressBar progressBar = (ProgressBar) AdStatistics.findChildViewById(R.id.progress_bar, inflate);
                                                                        if (progressBar != null) {
                                                                            LinearLayout progressLayout = (LinearLayout) AdStatistics.findChildViewById(R.id.progress_layout, inflate);
                                                                            if (progressLayout != null) {
                                                                                TextView progressText = (TextView) AdStatistics.findChildViewById(R.id.progress_text, inflate);
                                                                                if (progressText != null) {
                                                                                    TextView size = (TextView) AdStatistics.findChildViewById(R.id.size, inflate);
                                                                                    if (size != null) {
                                                                                        // size_layout is checked for presence but is not
                                                                                        // kept in the binding.
                                                                                        if ((LinearLayout) AdStatistics.findChildViewById(R.id.size_layout, inflate) != null) {
                                                                                            TextView speed = (TextView) AdStatistics.findChildViewById(R.id.speed, inflate);
                                                                                            if (speed != null) {
                                                                                                LinearLayout speedLayout = (LinearLayout) AdStatistics.findChildViewById(R.id.speed_layout, inflate);
                                                                                                if (speedLayout != null) {
                                                                                                    TextView status = (TextView) AdStatistics.findChildViewById(R.id.status, inflate);
                                                                                                    if (status != null) {
                                                                                                        TextView url = (TextView) AdStatistics.findChildViewById(R.id.url, inflate);
                                                                                                        if (url != null) {
                                                                                                            // The layout's root must be a ScrollView; any other
                                                                                                            // root type makes this cast throw
                                                                                                            // ClassCastException.
                                                                                                            ScrollView root = (ScrollView) inflate;
                                                                                                            // The binding keeps every looked-up view, so later
                                                                                                            // code reaches them through fields instead of
                                                                                                            // searching the tree again.
                                                                                                            binding = new DownloadDetailBinding(root, copyPath, copyUrl, createTime, finishTime, finishTimeLayout, iconMime, iconMimeBackground, iconThumb, labelCreateTime, labelFinishedTime, labelSpeed, labelStatus, labelUrl, name, path, pathLayout, progressBar, progressLayout, progressText, size, speed, speedLayout, status, url);
                                                                                                            Intrinsics.checkNotNullExpressionValue(root, "binding.root");
                                                                                                            // Tints the whole view tree with the primary colour
                                                                                                            // from settings before any content is set.
                                                                                                            TintUtils.setViewTint(root, AppSettings.getPrimaryColor());
                                                                                                            // Both buttons share this fragment as their
                                                                                                            // listener; onClick decides which one was pressed.
                                                                                                            binding.copyUrl.setOnClickListener(this);
                                                                                                            binding.copyPath.setOnClickListener(this);
                                                                                                            // Labels are built at runtime as the string resource
                                                                                                            // plus a colon, e.g. a create_time string "Created"
                                                                                                            // is shown as "Created:".
                                                                                                            binding.labelCreateTime.setText(getString(R.string.create_time) + ":");
                                                                                                            binding.labelUrl.setText(getString(R.string.url) + ":");
                                                                                                            binding.labelFinishedTime.setText(getString(R.string.finish_time) + ":");
                                                                                                            binding.labelSpeed.setText(getString(R.string.average_speed) + ":");
                                                                                                            binding.labelStatus.setText(getString(R.string.download_status) + ":");
                                                                                                            // Observed with this fragment as lifecycle owner, so
                                                                                                            // values are delivered only while the fragment is at
                                                                                                            // least started, and the observer is removed when
                                                                                                            // the fragment is destroyed.
                                                                                                            getViewModel().info.observe(this, new ObserverAdapter(this, 15));
                                                                                                            // The dialog wraps the bound root as its custom view
                                                                                                            // and gets a title, a cancel button with no handler
                                                                                                            // and an open button whose handler receives this
                                                                                                            // fragment.
                                                                                                            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(requireContext());
                                                                                                            alertDialogBuilder.customView = binding.root;
                                                                                                            alertDialogBuilder.setTitle(R.string.menu_properties);
                                                                                                            alertDialogBuilder.setNegativeButton(R.string.cancel, null);
                                                                                                            alertDialogBuilder.setPositiveButton(R.string.menu_open, new ConfirmClickListener(this, 6));
                                                                                                            Dialog dialog = alertDialogBuilder.create();
                                                                                                            Intrinsics.checkNotNullExpressionValue(dialog, "CommonDialogBuilder(requ\u2026                .create()");

                                                                                                            return dialog;
                                                                                                        } else {
                                                                                                            resourceName = inflate.getResources().getResourceName(R.id.url);
                                                                                                        }
                                                                                                    } else {
                                                                                                        resourceName = inflate.getResources().getResourceName(R.id.status);
                                                                                                    }
                                                                                                } else {
                                                                                                    resourceName = inflate.getResources().getResourceName(R.id.speed_layout);
                                                                                                }
                                                                                            } else {
                                                                                                resourceName = inflate.getResources().getResourceName(R.id.speed);
                                                                                            }
                                                                                        } else {
                                                                                            resourceName = inflate.getResources().getResourceName(R.id.size_layout);
                                                                                        }
                                                                                    } else {
                                                                                        resourceName = inflate.getResources().getResourceName(R.id.size);
                                                                                    }
                                                                                } else {
                                                                                    resourceName = inflate.getResources().getResourceName(R.id.progress_text);
                                                                                }
                                                                            } else {
                                                                                resourceName = inflate.getResources().getResourceName(R.id.progress_layout);
                                                                            }
                                                                        } else {
                                                                            resourceName = inflate.getResources().getResourceName(R.id.progress_bar);
                                                                        }
                                                                    } else {
                                                                        resourceName = inflate.getResources().getResourceName(R.id.path_layout);
                                                                    }
                                                                } else {
                                                                    resourceName = inflate.getResources().getResourceName(R.id.path);
                                                                }
                                                            } else {
                                                                resourceName = inflate.getResources().getResourceName(R.id.name);
                                                            }
                                                        } else {
                                                            resourceName = inflate.getResources().getResourceName(R.id.label_url);
                                                        }
                                                    } else {
                                                        resourceName = inflate.getResources().getResourceName(R.id.label_status);
                                                    }
                                                } else {
                                                    resourceName = inflate.getResources().getResourceName(R.id.label_speed);
                                                }
                                            } else {
                                                resourceName = inflate.getResources().getResourceName(R.id.label_finished_time);
                                            }
                                        } else {
                                            resourceName = inflate.getResources().getResourceName(R.id.label_create_time);
                                        }
                                    } else {
                                        resourceName = inflate.getResources().getResourceName(R.id.icon_thumb);
                                    }
                                } else {
                                    resourceName = inflate.getResources().getResourceName(R.id.icon_mime_background);
                                }
                            } else {
                                resourceName = inflate.getResources().getResourceName(R.id.icon_mime);
                            }
                        } else {
                            resourceName = inflate.getResources().getResourceName(R.id.finish_time_layout);
                        }
                    } else {
                        resourceName = inflate.getResources().getResourceName(R.id.finish_time);
                    }
                } else {
                    resourceName = inflate.getResources().getResourceName(R.id.create_time);
                }
            } else {
                resourceName = inflate.getResources().getResourceName(R.id.copy_url);
            }
        } else {
            resourceName = inflate.getResources().getResourceName(R.id.copy_path);
        }

        // Reached only when a required view is missing; the message carries the full resource name
        // of the first view that was not found.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Runs before onCreateDialog, so the view model already holds the record by the time the
     * layout is bound and observed.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        DownloaderDetailViewModel viewModel = getViewModel();
        // The arguments must hold a parcelable under "args_download_info": requireArguments throws
        // when there are no arguments, and the null check throws when the key is absent, so the
        // dialog cannot open without a record.
        Parcelable parcelable = requireArguments().getParcelable("args_download_info");
        Intrinsics.checkNotNull(parcelable);
        // The cast assumes the stored parcelable is a DownloadInfo.
        DownloadInfo info = (DownloadInfo) parcelable;
        viewModel.mutableInfo.setValue(info);
        // Further work is attempted only for records that have a downloader key and status 1 or 2;
        // every other record is shown as stored.
        if (info.downloaderImplKey != null) {
            int status = info.status;
            if (status == 1 || status == 2) {
                DownloadManager2 downloadManager2 = DownloadStore.SORT_ORDER;
                // update is tried first with the record and the view model; the initialisation
                // below is launched only when it returns false.
                if (!downloadManager2.update(info, viewModel)) {
                    // Runs on the IO dispatcher inside the view model's scope, so it is cancelled
                    // when the view model is cleared, not when the dialog's views go away.
                    kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel), Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new DownloaderInitLambda(info, downloadManager2, viewModel, null));
                }
            }
        }
    }

    /**
     * Fills the views from one record. The result variable acts as a null-coalescing branch: it is
     * set only when the record has document info, and a null result selects the fallback that
     * hides the path and draws a generic icon derived from a name.
     */
    public static final void bindInfo(DownloadDetailDialog this$0, DownloadInfo info) {
        Unit result;
        DocumentInfo documentInfo = info.documentInfo;
        if (documentInfo != null) {
            this$0.binding.pathLayout.setVisibility(View.VISIBLE);
            this$0.binding.copyPath.setVisibility(View.VISIBLE);
            // The loader draws into the thumbnail, the mime icon and its circular background
            // together.
            this$0.fileInfoHelper.load(documentInfo, this$0.binding.iconThumb, this$0.binding.iconMime, this$0.binding.iconMimeBackground);
            FragmentActivity activity = this$0.requireActivity();
            TextView textView = this$0.binding.path;
            // Handed to the link click listener below; it is built even when the path is not
            // turned into a link.
            ConsumerAction consumerAction = new ConsumerAction(this$0, 12);
            // Shows the folder that contains the file, not the file path itself.
            String parentPath = FilePathUtils.getParentPath(documentInfo.path);
            CharSequence charSequence = parentPath;
            // Only a DocumentsActivity host gets a clickable link, with link colour, selector
            // background, an underline and a click listener; any other host shows the path as
            // plain text.
            if (activity instanceof DocumentsActivity) {
                SpannableString spannableString = new SpannableString(charSequence);
                // The span runs from 0 to the string length, so the whole parent path is
                // underlined, e.g. all 10 characters of "/sdcard/Dl".
                spannableString.setSpan(new UnderlineSpan(), 0, parentPath.length(), 33);
                textView.setText(charSequence);
                textView.setTextColor(ColorUtils.getColor(activity, R.color.text_color_link));
                textView.setBackgroundResource(R.drawable.bg_link_selector);
                textView.setOnClickListener(new LinkClickListener(activity, documentInfo, consumerAction, 1));
                charSequence = spannableString;
            }
            // The final text is the underlined copy for a DocumentsActivity host and the plain
            // parent path otherwise.
            textView.setText(charSequence);

            result = Unit.INSTANCE;
        } else {
            result = null;
        }
        // Fallback for records that have no document info.
        if (result == null) {
            this$0.binding.pathLayout.setVisibility(View.GONE);
            this$0.binding.copyPath.setVisibility(View.GONE);

            String fileName = info.fileName;
            // The name used to guess the type is the first non-null of fileName,
            // fileNameFromResponse and url; e.g. with fileName null and fileNameFromResponse
            // "report.pdf", the extension is taken from "report.pdf".
            if (fileName == null && (fileName = info.fileNameFromResponse) == null) {
                fileName = info.url;
            }

            // The mime type derived from that extension drives both the background colour and the
            // icon set below.
            String mimeType = MimeTypes.getMimeType(FilePathUtils.getExtension(fileName));
            int i = IconTinter.get(this$0.binding.root.getContext(), mimeType, "com.zenvevan.file.manager.externalstorage.documents", "", ColorUtils.getColor(FileApp.getInstance(), R.color.item_doc_file));

            Drawable drawable = IconResolver.loadMimeIcon(this$0.binding.root.getContext(), mimeType, null, null, null);
            this$0.binding.iconMime.setImageDrawable(drawable);
            // The background circle is shown and coloured with the value computed from the mime
            // type above.
            this$0.binding.iconMimeBackground.setVisibility(View.VISIBLE);
            this$0.binding.iconMimeBackground.setColor(i);
        }
    }

    /**
     * Reads the current record from the view model at click time, so the latest value held there
     * is what gets copied. Nothing happens when there is no record or the chosen field is null,
     * and a view that is neither copy button is ignored.
     */
    @Override
    public final void onClick(View view) {
        if (Intrinsics.areEqual(view, binding.copyPath)) {
            DownloaderDetailViewModel viewModel = getViewModel();
            Context context = requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            DownloadInfo info = viewModel.mutableInfo.getValue();
            if (info != null) {
                // getFilePath may return null, and the copy is then skipped.
                String filePath = info.getFilePath();
                if (filePath != null) {
                    ExternalAppUtils.copyToClipboard(context, filePath);
                }
            }
        } else if (Intrinsics.areEqual(view, binding.copyUrl)) {
            // Same flow as the path button, but copies the download URL instead.
            DownloaderDetailViewModel viewModel = getViewModel();
            Context context = requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            DownloadInfo info = viewModel.mutableInfo.getValue();
            if (info != null) {
                String url = info.url;
                if (url != null) {
                    ExternalAppUtils.copyToClipboard(context, url);
                }
            }
        }
    }
}
