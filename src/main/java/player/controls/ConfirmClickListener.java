package player.controls;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import collect.FixedLists;
import collect.FixedMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import media.MimeTypeUtils;

import playback.PlayerHandle;

import profiles.ProfileStore;

import source.MediaTrackGroup;

import tracks.TrackOverrides;
import tracks.TrackParams;

import pages.Reloadable;

/**
 * Kind 0 expects target k_2, related MediaTrackGroup and extra j_2. Any other kind expects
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
          com.google.android.exoplayer2.ui.f.k_2 trackAdapter =
              (com.google.android.exoplayer2.ui.f.k_2) this.target;
          MediaTrackGroup group = (MediaTrackGroup) this.related;
          com.google.android.exoplayer2.ui.f.j_2 trackView =
              (com.google.android.exoplayer2.ui.f.j_2) this.extra;
          PlayerHandle player = trackAdapter.this$0.O;
          if (player != null) {
            TrackParams parameters = player.getTrackParams();
            FixedMap oldOverrides = parameters.overrides.entries;
            // The overrides are copied into a new HashMap and edited there. The current
            // parameters' map is never touched.
            HashMap overrides = new HashMap<>(oldOverrides);
            TrackOverrides.Entry override =
                new TrackOverrides.Entry(group, FixedLists.of(Integer.valueOf(trackView.b)));
            // The type comes from the first format only, so the group must have at least one
            // format, or this throws.
            int rendererType = MimeTypeUtils.trackTypeOf(override.group.formats[0].mimeType);

            // This keeps at most one override per track type. Any entry of the same type is
            // removed before the new one is put.
            Iterator iterator = overrides.values().iterator();
            while (iterator.hasNext()) {
              TrackOverrides.Entry existingOverride = (TrackOverrides.Entry) iterator.next();
              int existingRendererType =
                  MimeTypeUtils.trackTypeOf(existingOverride.group.formats[0].mimeType);
              if (existingRendererType == rendererType) {
                // Removes other overrides for the same type
                iterator.remove();
              }
            }
            overrides.put(override.group, override);
            TrackOverrides trackOverrides = new TrackOverrides(overrides);
            HashSet disabledTypes = new HashSet<>(parameters.disabledTypes);
            // Choosing a track removes its type from the disabled set, so a disabled type becomes
            // active again.
            disabledTypes.remove(trackView.a.trackType);

            PlayerHandle currentPlayer = trackAdapter.this$0.O;
            currentPlayer.setTrackParams(
                parameters.buildUpon().setOverrides(trackOverrides).setDisabledTypes(disabledTypes).build());
            trackAdapter.h(trackView.c);
            trackAdapter.this$0.v0.dismiss();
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
