/*
 * Switches the compress dialog's output path between a chosen directory and the input path when
 * the choose-path radio button changes. Unchecking stores whatever the output field shows in the
 * fragment's savedPath and puts the input path back. Checking restores that stored text, so a
 * directory picked earlier survives a round trip through the other option. It reads and writes the
 * fragment's binding, so it must only fire after onCreateDialog has built that binding.
 */
package app.clean;

import android.widget.CompoundButton;
import android.widget.ImageView;

import app.ui.holder.DetailsBinding;

import kotlin.jvm.internal.Intrinsics;

public final class ChooseDirToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Dialog whose binding, savedPath and arguments this listener reads and updates.
     */
    public final CompressDialogFragment fragment;

    public ChooseDirToggleListener(CompressDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        CompressDialogFragment compressDialogFragment = this.fragment;
        int i = CompressDialogFragment.defaultMode;
        Intrinsics.checkNotNullParameter(compressDialogFragment, "this$0");
        DetailsBinding detailsBinding = compressDialogFragment.binding;
        if (detailsBinding != null) {
            ImageView imageView = detailsBinding.ivChooseDir;
            Intrinsics.checkNotNullExpressionValue(imageView, "binding.ivChooseDir");
            // The choose-directory icon shows only while this option is checked: 0 makes it
            // visible and 8 removes it from the layout.
            imageView.setVisibility(z ? 0 : 8);
            if (!z) {
                DetailsBinding detailsBinding2 = compressDialogFragment.binding;
                if (detailsBinding2 != null) {
                    CharSequence text = detailsBinding2.outputPath.getText();
                    // A null text stores null, which the checked branch below treats as nothing to
                    // restore.
                    compressDialogFragment.savedPath = text == null ? null : text.toString();
                    DetailsBinding detailsBinding3 = compressDialogFragment.binding;
                    if (detailsBinding3 != null) {
                        // Index 4 of CompressArgs.properties is the inPath reference, the same
                        // value onCreateDialog first puts in this field.
                        detailsBinding3.outputPath.setText((String) compressDialogFragment.getArgs().inPath.getValue(CompressDialogFragment.CompressArgs.properties[4]));
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            } else {
                String str = compressDialogFragment.savedPath;
                // Until the option has been unchecked once, savedPath is null and the field keeps
                // its current text.
                if (str != null) {
                    DetailsBinding detailsBinding4 = compressDialogFragment.binding;
                    if (detailsBinding4 != null) {
                        detailsBinding4.outputPath.setText(str);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                }
            }
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }
}
