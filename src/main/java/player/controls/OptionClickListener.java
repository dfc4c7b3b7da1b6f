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
    /** The playback speeds offered by the speed list, by row. */
    public static final float[] SPEEDS = {0.25f, 0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f};

    public OptionClickListener(int position, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                // A row of the playback speed list: the player takes that speed unless it already
                // plays at it, and the controls close either way.
                com.google.android.exoplayer2.ui.StyledPlayerView d = (com.google.android.exoplayer2.ui.StyledPlayerView) this.target;
                int position = this.position;
                com.google.android.exoplayer2.Player player = d.getPlayer();
                if (player != null && player.getPlaybackParameters().speed != SPEEDS[position]) {
                    player.setPlaybackSpeed(SPEEDS[position]);
                }
                d.hideController();
                return;
            }
            default:
                StoragePermissions.requestStoragePermission((BaseActivity) this.target, this.position);
                return;
        }
    }
}
