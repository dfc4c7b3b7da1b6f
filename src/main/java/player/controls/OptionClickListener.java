package player.controls;

import android.view.View;

import app.storage.permission.StoragePermissions;

import app.base.BaseActivity;

/**
 * Kind 0 expects an f.d_2 target. Every other kind treats the target as a BaseActivity and passes
 * `position` to the storage permission request.
 */
public final class OptionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final int position;

    public OptionClickListener(int position, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                com.google.android.exoplayer2.ui.f.d_2 d = (com.google.android.exoplayer2.ui.f.d_2) this.target;
                int position = this.position;
                // When position equals d.k, b is not called, but v0 is still dismissed.
                if (position != d.k) {
                    com.google.android.exoplayer2.ui.f.b(d.this$0, d.j[position]);
                }
                d.this$0.v0.dismiss();
                return;
            }
            default:
                StoragePermissions.requestStoragePermission((BaseActivity) this.target, this.position);
                return;
        }
    }
}
