/*
 * Show-password toggle shared by two screens: kind 0 targets the compress dialog's password input,
 * and any other kind targets a DownloadBinding's searchView field. Checking the box removes the
 * masking transformation, so the text shows as typed; unchecking installs a new
 * PasswordTransformationMethod. Both branches then put the cursor at the end of the text.
 */
package app.clean;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

import app.compress.BaseUI;
import app.holder.DownloadBinding;
import app.ui.holder.DetailsBinding;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.Intrinsics;

public final class VisibilityToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    /**
     * Its runtime type must match kind, CompressDialogFragment for 0 and DownloadBinding
     * otherwise, or the cast in onCheckedChanged throws ClassCastException.
     */
    public final Object target;

    public VisibilityToggleListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.kind) {
            case 0:
                CompressDialogFragment compressDialogFragment = (CompressDialogFragment) this.target;
                int i = CompressDialogFragment.defaultMode;
                Intrinsics.checkNotNullParameter(compressDialogFragment, "this$0");
                DetailsBinding detailsBinding = compressDialogFragment.binding;
                // The binding is read twice, and each read throws if onCreateDialog has not set it
                // yet.
                if (detailsBinding != null) {
                    detailsBinding.passwordInput.setTransformationMethod(z ? null : new PasswordTransformationMethod());
                    DetailsBinding detailsBinding2 = compressDialogFragment.binding;
                    if (detailsBinding2 != null) {
                        EditText editText = detailsBinding2.passwordInput;
                        Editable editable = editText.getText();
                        // A null Editable puts the cursor at 0; otherwise it goes to the end, so a
                        // text of length 8 gives position 8.
                        editText.setSelection(editable == null ? 0 : editable.length());
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            default:
                DownloadBinding downloadBinding2 = (DownloadBinding) this.target;
                AtomicInteger counter = BaseUI.counter;
                Intrinsics.checkNotNullParameter(downloadBinding2, "$binding");
                ((EditText) downloadBinding2.searchView).setTransformationMethod(z ? null : new PasswordTransformationMethod());
                EditText editText2 = (EditText) downloadBinding2.searchView;
                // EditText.length() counts the current text, so the cursor lands after the last
                // character.
                editText2.setSelection(editText2.length());
                return;
        }
    }
}
