/*
 * Leaves only onTextChanged for subclasses. The other two callbacks are final no-ops, so
 * subclasses cannot override them.
 */
package app.filemanager.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 实现 {@link TextWatcher} 接口的空白实现，避免无啥用途，却一定要实现所有方法
 */
public abstract class EmptyTextWatcher implements TextWatcher {

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

}
