/*
 * Handles the confirming button of many unrelated dialogs, choosing by the kind passed in with the
 * target object. Each branch casts target to the type that kind expects, so a mismatched pair
 * fails with ClassCastException on click. Some branches act on the target directly, such as
 * sending a Message or recreating an Activity. Others hand work to a background thread, open a
 * file, or cancel a running task.
 */
package app.dialogs;

import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.Editable;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import archive.CompressFormat;
import archive.CompressLevel;
import concurrent.ThreadHelper;
import app.ui.holder.DetailsBinding;
import app.download.DownloadInfo;
import app.downloader.ui.DownloaderDetailViewModel;
import external.ExternalAppUtils;
import app.clean.CompressDialogFragment;
import app.clean.CreateFolderDialog;
import app.clean.DetailFragment;
import app.clean.DirectoryFragment;
import app.clean.DownloadDetailDialog;
import app.clean.FileOperationTask;
import app.clean.SelectionAction;
import model.DocumentInfo;
import app.storage.permission.PermissionDialogFragment;
import app.progress.ProgressDialogFragment;
import app.support.SupportUtils;
import task.BaseTask;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
	public final int kind;
	public final Object target;

	public ConfirmClickListener(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// Kinds 0 to 7 have their own branches; any other value is treated as the permission
		// dialog, which opens the app store page for a fixed package id.
		switch (kind) {
			default:
				Fragment fragment4 = (PermissionDialogFragment) target;
				int permissionMode = PermissionDialogFragment.DEFAULT_FLAG;
				ExternalAppUtils.openAppMarket(fragment4.requireContext(), "com.zenvevan.file.manager", false);
				return;
			// Sends the stored Message to its Handler, so whoever is waiting learns the user
			// confirmed.
			case 0:
				((Message) target).sendToTarget();
				return;
			case 1:
				((Activity) target).recreate();
				return;
			// Only makes the dialog built from this builder cancelable; nothing else happens on
			// this click.
			case 2:
				((com.google.android.material.dialog.MaterialAlertDialogBuilder) target).setCancelable(true);
				return;
			case 3:
				CompressDialogFragment fragment = (CompressDialogFragment) target;
				int defaultMode = CompressDialogFragment.defaultMode;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				// The password stays null unless the dialog shows the password row and a password
				// was typed into it.
				String s = null;
				// The null test must come first, because reading the row's visibility on a missing
				// binding would fail; the later re-reads throw the Kotlin uninitialized-property
				// error instead.
				if (fragment.binding != null && fragment.binding.passwordLayout.getVisibility() == android.view.View.VISIBLE) {
					DetailsBinding binding = fragment.binding;
					if (binding == null) {
						Intrinsics.throwUninitializedPropertyAccessException("binding");
						throw null;
					}
					if (binding.passwordInput.getText().length() > 0) {
						DetailsBinding passwordBinding = fragment.binding;
						if (passwordBinding == null) {
							Intrinsics.throwUninitializedPropertyAccessException("binding");
							throw null;
						}
						CharSequence passwordText = passwordBinding.passwordInput.getText();
						if (passwordText != null)
							s = passwordText.toString();
					}
				}
				// Without a callback nothing is compressed, and the dialog only closes.
				CompressDialogFragment.OnCompressListener callback = fragment.callback;
				if (callback != null) {
					DetailsBinding nameBinding = fragment.binding;
					if (nameBinding == null) {
						Intrinsics.throwUninitializedPropertyAccessException("binding");
						throw null;
					}
					Editable nameText = nameBinding.fileNameText.getText();
					String name;
					// A missing name or path becomes an empty string, so the task never receives
					// null for either.
					if (nameText == null || (name = nameText.toString()) == null)
						name = "";
					CompressFormat format = fragment.format;
					DetailsBinding pathBinding = fragment.binding;
					if (pathBinding == null) {
						Intrinsics.throwUninitializedPropertyAccessException("binding");
						throw null;
					}
					CharSequence pathText = pathBinding.outputPath.getText();
					String path;
					if (pathText == null || (path = pathText.toString()) == null)
						path = "";
					CompressLevel level = fragment.level;
					// The callback is assumed to be a SelectionAction; it supplies the directory
					// fragment, the selected documents and the inZip flag.
					SelectionAction action = (SelectionAction) callback;
					DirectoryFragment owner = action.fragment;
					boolean flag = action.inZip;
					ArrayList items = action.docs;
					// fails fast when the owner is missing
					owner.getClass();
					// Compression runs through ThreadHelper so the click handler returns at once;
					// the password is null when none was entered.
					ThreadHelper.execute(new FileOperationTask(owner, format, level, name, path, s, items, flag));
				}
				return;
			case 4:
				CreateFolderDialog folderDialog = (CreateFolderDialog) target;
				int folderMode = CreateFolderDialog.initialValue;
				Intrinsics.checkNotNullParameter(folderDialog, "this$0");
				folderDialog.createFolder();
				return;
			// Opens the document shown in the detail fragment with no extra options.
			case 5:
				DetailFragment fragment2 = (DetailFragment) target;
				SupportUtils.openFile(fragment2.requireContext(), fragment2.mDocument, null);
				return;
			case 6:
				DownloadDetailDialog dialog = (DownloadDetailDialog) target;
				int dialogNone = DownloadDetailDialog.NONE;
				Intrinsics.checkNotNullParameter(dialog, "this$0");
				DownloaderDetailViewModel s2 = dialog.getViewModel();
				Context c = dialog.requireContext();
				Intrinsics.checkNotNullExpressionValue(c, "requireContext()");
				DownloadInfo info = s2.mutableInfo.getValue();
				DocumentInfo document;
				// The file is opened only when download info exists, its status equals 4 and it
				// carries a document; otherwise the click does nothing.
				if (info != null && info.status == 4) {
					document = info.documentInfo;
					if (document != null)
						SupportUtils.openFile(c, document, null);
				}
				return;
			case 7:
				ProgressDialogFragment fragment3 = (ProgressDialogFragment) target;
				long taskId = fragment3.taskId;
				HashMap runningTasks = BaseTask.runningTasks;
				// The lookup and cancel happen while holding the lock on the shared task map, so
				// they see the same map state as other code that locks it.
				synchronized (runningTasks) {
					BaseTask task = (BaseTask) runningTasks.get(taskId);
					// A task that is gone or already cancelled is left alone, so repeated clicks
					// do not cancel twice.
					if (task != null && !task.isCancelled()) {
						task.cancelSignal.cancel();
					}
				}
				// The dialog is dismissed even when no matching task was found.
				fragment3.dismiss();
				return;
		}
	}
}
