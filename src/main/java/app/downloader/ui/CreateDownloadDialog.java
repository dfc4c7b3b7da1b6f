/*
 * Builds a new-download dialog with link, file name and save-folder fields and a checkbox,
 * pre-filling the folder from the "recorded_download_path" preference and the link from the
 * "key.init_url" argument. Tapping the folder field starts a directory picker under
 * PICK_DIRECTORY_REQUEST__, and onActivityResult writes the picked folder back into that field.
 * onCreateDialog must run first, since it creates the binding that the other two methods use.
 * onDialogShown then sets the positive button's label and listener once the dialog is on screen.
 * NewDownload is a parcelable value holding a link, file name and folder.
 */
package app.downloader.ui;

import app.base.BaseDialogFragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zenvevan.file.manager.R;

import app.base.AlertDialogBuilder;
import app.base.DialogBuilder;
import app.downloader.settings.DownloaderDefaults;
import com.zenvevan.file.manager.picker.FileChooserActivity;
import app.prefs.AppSettings;
import app.prefs.Prefs;
import theme.ColorUtils;
import app.ui.holder.NewDownloadBinding;
import app.ui.listeners.ActionClickListener2;
import stats.AdStatistics;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * A dialog to create a new download task.
 */

public final class CreateDownloadDialog extends BaseDialogFragment {

    public final static int ZERO = 0;
    
    /**
     * Request code shared by the picker launch in onCreateDialog and the check in
     * onActivityResult; results carrying any other code are ignored.
     */
    private final static int PICK_DIRECTORY_REQUEST__ = 1234;

    /**
     * Set in onCreateDialog and null before it; onActivityResult writes the picked folder through
     * it.
     */
    public NewDownloadBinding binding;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Returns early on a result for another request, a cancelled pick or no result intent,
        // leaving the folder field as it was.
        if (requestCode != PICK_DIRECTORY_REQUEST__ || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        final Bundle args = data.getExtras();

        if (args == null) {
            return;
        }
        // The picker hands the chosen folder back as the "key.picked_dir" extra.
        final String path = args.getString("key.picked_dir");

        // A null or blank path, such as "   ", keeps the current text instead of clearing the
        // field.
        if (path != null && !StringsKt.isBlank(path)) {
            binding.inputPath.setText(path);
        }
    }

    @Override
    public void onDialogShown() {
        final Dialog dialog = getDialog();
        final Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        button.setText(R.string.download);
        // A listener set on the Button itself replaces the dialog's own button handling, which
        // dismisses after every click. Closing is left to ActionClickListener2 kind 2, which receives
        // the dialog.
        button.setOnClickListener(new ActionClickListener2(2, this, dialog));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent, as the view is later given to the dialog builder as its custom
        // view.
        final View view = getLayoutInflater().inflate(R.layout.dialog_create_download, null, false);
        // Look up every view; the first one missing is reported below.
        int missingId = R.id.input_link;
        final TextInputEditText inputLink = (TextInputEditText) AdStatistics.findChildViewById(R.id.input_link, view);
        if (inputLink != null) {
            // Example: if input_name is absent, missingId already holds R.id.input_name when the
            // nesting falls through, so the exception names that view.
            missingId = R.id.input_name;
            final TextInputEditText inputName = (TextInputEditText) AdStatistics.findChildViewById(R.id.input_name, view);
            if (inputName != null) {
                missingId = R.id.input_path;
                final TextInputEditText inputPath = (TextInputEditText) AdStatistics.findChildViewById(R.id.input_path, view);
                if (inputPath != null) {
                    missingId = R.id.record_path;
                    final CheckBox recordPath = (CheckBox) AdStatistics.findChildViewById(R.id.record_path, view);
                    if (recordPath != null) {
                        missingId = R.id.til_link;
                        final TextInputLayout tilLink = (TextInputLayout) AdStatistics.findChildViewById(R.id.til_link, view);
                        if (tilLink != null) {
                            missingId = R.id.til_name;
                            final TextInputLayout tilName = (TextInputLayout) AdStatistics.findChildViewById(R.id.til_name, view);
                            if (tilName != null) {
                                missingId = R.id.til_path;
                                final TextInputLayout tilPath = (TextInputLayout) AdStatistics.findChildViewById(R.id.til_path, view);
                                if (tilPath != null) {
                                    // The layout's root view is cast to LinearLayout, so the
                                    // layout must keep a LinearLayout at its root.
                                    binding = new NewDownloadBinding((LinearLayout) view, inputLink, inputName, inputPath,
                                            recordPath, tilLink, tilName, tilPath);

                                    // Input layouts and their text take the primary color; the
                                    // checkbox below takes the accent color.
                                    int primaryColor = AppSettings.getPrimaryColor();
                                    int accentColor = AppSettings.getAccentColor();

                                    ColorUtils.applyTint(tilLink, primaryColor);
                                    ColorUtils.applyTint(binding.tilName, primaryColor);
                                    ColorUtils.applyTint(binding.tilPath, primaryColor);

                                    ColorUtils.applyTextColor(primaryColor,
                                            binding.inputLink,
                                            binding.inputName,
                                            binding.inputPath
                                    );

                                    binding.recordPath.setButtonTintList(ColorUtils.createColorStateList(accentColor, requireContext()));
                                    // The folder shown first is the last stored one, or
                                    // DownloaderDefaults.DEFAULT_PATH when the preference has no
                                    // value.
                                    final String defaultDownloadPath =
                                            Prefs.getString("recorded_download_path", DownloaderDefaults.DEFAULT_PATH);
                                    binding.inputPath.setText(defaultDownloadPath);
                                    // With no arguments, or no "key.init_url" entry, the link
                                    // field is given null and starts empty.
                                    binding.inputLink.setText(getArguments() != null ? getArguments().getString("key.init_url") : null);
                                    // The folder picker's result comes back through
                                    // onActivityResult with the same request code.
                                    binding.inputPath.setOnClickListener(v -> FileChooserActivity.PickerLauncher
                                            .startForDirectoryPick(this, PICK_DIRECTORY_REQUEST__));

                                    final DialogBuilder builder = new AlertDialogBuilder(requireContext());
                                    builder.title = getString(R.string.new_downloader_task);
                                    builder.customView = binding.getRoot();
                                    // Both buttons are added with null listeners so that they
                                    // exist; the positive one gets its real handler in
                                    // onDialogShown, and the negative one only closes the dialog.
                                    builder.setPositiveButton(R.string.download, null);
                                    builder.setNegativeButton(R.string.cancel, null);

                                    // The download button gets its listener in onDialogShown,
                                    // since an AlertDialog has its buttons only once shown.
                                    return builder.create();
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the message carries the full resource name of
        // the missing view.
        final String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Immutable value of the link, file name and download folder, which can be passed through a
     * Parcel.
     */
    public static final class NewDownload implements Parcelable {
        @NonNull
        public static final Creator<NewDownload> CREATOR = new NewDownloadCreator();

        @NonNull
        public final String url;

        @NonNull
        public final String fileName;

        @NonNull
        public final String downloadPath;

        public NewDownload(
                @NonNull String url,
                @NonNull String fileName,
                @NonNull String downloadPath
        ) {
            this.url = url;
            this.fileName = fileName;
            this.downloadPath = downloadPath;
        }

        @Override
        public boolean equals(@Nullable Object other) {
            // Equal only to another NewDownload whose three fields are all equal;
            // Intrinsics.areEqual compares with equals and treats two nulls as equal.
            if (this == other) return true;
            if (!(other instanceof NewDownload)) return false;

            final NewDownload that = (NewDownload) other;

            if (!Intrinsics.areEqual(url, that.url)) return false;
            if (!Intrinsics.areEqual(fileName, that.fileName)) return false;
            if (!Intrinsics.areEqual(downloadPath, that.downloadPath)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Combines the three fields' hash codes with the usual 31 multiplier, as (url*31 +
            // fileName)*31 + downloadPath, so equal values hash equally.
            int result = url.hashCode();
            result = result * 31 + fileName.hashCode();
            result = result * 31 + downloadPath.hashCode();
            return result;
        }

        @NonNull
        @Override
        public String toString() {
            return "NewDownload(" +
                    "url=" + url +
                    ", fileName=" + fileName +
                    ", downloadPath=" + downloadPath +
                    ')';
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel parcel, int flags) {
            // Writes url, fileName and downloadPath in this order; createFromParcel must read them
            // back in the same order.
            parcel.writeString(this.url);
            parcel.writeString(this.fileName);
            parcel.writeString(this.downloadPath);
        }

        public static final class NewDownloadCreator implements Creator<NewDownload> {
            @NonNull
            @Override
            public NewDownload createFromParcel(@NonNull Parcel parcel) {
                // Java evaluates arguments left to right, so the three reads take url, fileName
                // and downloadPath in the order writeToParcel wrote them.
                return new NewDownload(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                );
            }

            @NonNull
            @Override
            public NewDownload[] newArray(int size) {
                // Empty array of the requested size, as Parcelable arrays need.
                return new NewDownload[size];
            }
        }
    }
}
