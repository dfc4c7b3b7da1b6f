/*
 * Button listener shared by several dialogs in the browser, cleaner and viewer screens, choosing
 * what to do by the kind set at construction. Each branch casts target to the type that kind
 * expects. Most branches end a screen or forward the click. Others answer a web permission or SSL
 * prompt, or start background work.
 */
package app.dialogs;

import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Point;
import android.net.Uri;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;

import com.velvonor.browser.fragment.CleanSettingsFragment;
import com.velvonor.lib.fileanalyzer.view.RepeatFileFloatingView;
import com.zenvevan.file.manager.boost.BoostActivity;
import com.zenvevan.file.manager.imageviewer.ImageViewerActivity;
import com.zenvevan.file.manager.ui.MaterialColorPreference;
import com.zenvevan.file.manager.ui.dialog.ShowDialogActivity;

import concurrent.ThreadHelper;
import app.clean.SettingsFragmentHolder;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
	public final int kind;
	public final Object target;

	public DialogClickListener2(Object o, int kind) {
		this.kind = kind;
		target = o;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Kinds 0 to 7 have their own branches; any other value treats target as a Point and
		// records the clicked button in it.
		switch (kind) {
			default:
				Point point = (Point) target;
				viewstate.FloatingViewState pool = RepeatFileFloatingView.viewState;
				// which is the button constant (for example -1 for the positive button) or a list
				// item index, and it is stored as is.
				point.y = which;
				return;
			case 0:
				((PermissionRequest) target).deny();
				return;
			case 1:
				((SslErrorHandler) target).proceed();
				return;
			case 2:
				// Passes the view, dialog and button on, so the settings fragment decides what
				// confirming the clean does.
				CleanSettingsFragment.confirmCleanNow((View) target, dialog, which);
				return;
			case 3:
				Activity activity = (BoostActivity) target;
				int count = BoostActivity.defaultCount;
				Intrinsics.checkNotNullParameter(activity, "this$0");
				activity.finish();
				return;
			case 4:
				SettingsFragmentHolder holder = (SettingsFragmentHolder) target;
				int holderMode = SettingsFragmentHolder.DEFAULT_MODE;
				Intrinsics.checkNotNullParameter(holder, "this$0");
				holder.confirm();
				return;
			case 5:
                ImageViewerActivity fragment = (ImageViewerActivity) target;
                int flags = ImageViewerActivity.DEFAULT_FLAGS;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Uri uri = fragment.currentUri;
                // Throws if no image URI is set, so the task below always gets a non-null URI.
                Intrinsics.checkNotNull(uri);
                // The viewer task runs in mode 1 on a background thread, keeping the click handler
                // quick.
                ThreadHelper.execute(new app.imageviewer.BackgroundTask(uri, fragment, 1));
				return;
			case 6:
				MaterialColorPreference.ColorDialogFragment colorDialog = (MaterialColorPreference.ColorDialogFragment) target;
				int colorMode = MaterialColorPreference.ColorDialogFragment.DEFAULT_MODE2;
				// Applies the color picked in the dialog to the preference.
				colorDialog.applySelectedColor();
				return;
			case 7:
				Activity activity_ = (ShowDialogActivity) target;
				int dialogType = ShowDialogActivity.DEFAULT_TYPE;
				activity_.finish();
				return;
		}
	}
}
