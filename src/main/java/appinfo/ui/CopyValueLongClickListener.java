/*
 * Long-press handler that copies the fixed value to the clipboard, labelled with the string
 * resource labelRes, and always reports the press as consumed.
 */
package appinfo.ui;

import android.view.View;

import external.ExternalAppUtils;

public final class CopyValueLongClickListener implements View.OnLongClickListener {

    public final int labelRes;
    public final String value;

    public CopyValueLongClickListener(int labelRes, String value) {
        this.labelRes = labelRes;
        this.value = value;
    }

    @Override
    public final boolean onLongClick(View v) {
        ExternalAppUtils.copyToClipboard(v.getContext(), v.getContext().getString(labelRes), value, true);
        return true;
    }
}
