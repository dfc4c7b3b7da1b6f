package player.controls;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;





import profiles.ProfileStore;



import pages.Reloadable;

/**
 * Kind 0 expects the player view, a track group and a track index. Any other kind expects
 * ProfileStore, Reloadable and AlertDialog.
 */
public final class ConfirmClickListener implements View.OnClickListener {

  public final int kind;
  public final Object target;
  public final Object related;
  public final Object extra;

  public ConfirmClickListener(Object target, Object related, Object extra, int kind) {
    this.kind = kind;
    this.target = target;
    this.related = related;
    this.extra = extra;
  }

  @Override
  public final void onClick(View v) {
    switch (kind) {
      case 0:
        {
          // A row of a track list (target: the player view, related: the track group, extra: the
          // track's index in it): that track overrides any other choice of its type, the type is
          // enabled again, and the controls close.
          com.google.android.exoplayer2.ui.StyledPlayerView trackAdapter =
              (com.google.android.exoplayer2.ui.StyledPlayerView) this.target;
          com.google.android.exoplayer2.Tracks.Group group = (com.google.android.exoplayer2.Tracks.Group) this.related;
          int trackIndex = (Integer) this.extra;
          com.google.android.exoplayer2.Player player = trackAdapter.getPlayer();
          if (player != null) {
            com.google.android.exoplayer2.trackselection.TrackSelectionParameters parameters = player.getTrackSelectionParameters();
            // setOverrideForType keeps at most one override per track type.
            player.setTrackSelectionParameters(parameters.buildUpon()
                .setOverrideForType(new com.google.android.exoplayer2.trackselection.TrackSelectionOverride(group.getMediaTrackGroup(), trackIndex))
                .setTrackTypeDisabled(group.getType(), false)
                .build());
            trackAdapter.hideController();
          }
          return;
        }
      default:
        {
          ProfileStore profile = (ProfileStore) this.target;
          Reloadable page = (Reloadable) this.related;
          Dialog dialog = (AlertDialog) this.extra;
          // The profile is applied before the reload so the reloaded page uses it. The dialog
          // closes last.
          profile.setProfile("profile_standard");
          page.reload();
          dialog.cancel();
          return;
        }
    }
  }
}
