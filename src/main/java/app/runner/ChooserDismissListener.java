/*
 * A dismiss listener that does one of two jobs, chosen by the mode passed with its owner object.
 * Mode 0 finishes the file-runner chooser activity when its dialog closes, and any other mode
 * hides the soft keyboard of the compress dialog's input view.
 */
package app.runner;

import android.content.DialogInterface;

import app.clean.CompressDialogFragment;
import app.support.SupportUtils;
import app.ui.holder.DetailsBinding;

import com.zenvevan.file.manager.file.runner.FileRunnerChooserActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ChooserDismissListener implements DialogInterface.OnDismissListener {
    public final int mode;
    /**
     * Cast to the type the mode expects, so a mismatched pair fails with ClassCastException.
     */
    public final Object owner;

    public ChooserDismissListener(Object obj, int mode) {
        this.mode = mode;
        this.owner = obj;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0:
                FileRunnerChooserActivity fileRunnerChooserActivity = (FileRunnerChooserActivity) this.owner;
                int defaultPosition = FileRunnerChooserActivity.DEFAULT_POSITION;
                // Closing the chooser dialog in any way also closes the activity that hosts it.
                fileRunnerChooserActivity.finish();
                return;
            default:
                CompressDialogFragment compressDialogFragment = (CompressDialogFragment) this.owner;
                int defaultMode = CompressDialogFragment.defaultMode;
                Intrinsics.checkNotNullParameter(compressDialogFragment, "this$0");
                DetailsBinding detailsBinding = compressDialogFragment.binding;
                // An uninitialized binding throws through the Kotlin intrinsics rather than being
                // skipped.
                if (detailsBinding != null) {
                    SupportUtils.hideKeyboard(detailsBinding.inputView);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
        }
    }
}
