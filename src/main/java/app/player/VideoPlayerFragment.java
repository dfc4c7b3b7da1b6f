/*
 * Shows a video in a StyledPlayerView backed by one lazily built ExoPlayer and ties playback to
 * the fragment lifecycle. onViewCreated sets up the window and attaches the player and full-screen
 * listener. When shouldAutoPlay allows, it also plays the Uri passed under ARGS_URI. onPause
 * pauses active playback and records that in wasPlaying, and onResume restarts playback only in
 * that case. The same two methods clear and set the keep-screen-on flag. onDestroy releases the
 * player. playVideo needs progressBar, which onViewCreated assigns.
 */
package app.player;

import android.view.WindowManager;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.inputcontent.CallbackDispatcher;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.velvonor.module.player.NavigationBarManager;
import com.zenvevan.file.manager.R;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.jvm.internal.Intrinsics;

import display.ScreenUtils;

public class VideoPlayerFragment extends Fragment {
    /**
     * The initializer runs on the first getPlayer call and its result is kept, so every later call
     * returns the same player. requireContext inside it throws if the fragment is not attached at
     * that moment.
     */
    public final Lazy playerHolder = LazyKt.lazy(new PlayerInitializer());
    public ProgressBar progressBar;
    public StyledPlayerView playerView;
    /**
     * Handed to the player view in onViewCreated as its full-screen mode listener.
     */
    public final CallbackDispatcher fullScreenListener = new CallbackDispatcher(this, 22);
    public NavigationBarManager navigationBarManager;
    /**
     * Records whether the last onPause paused active playback, so the next onResume restarts it
     * only then, if the other conditions hold.
     */
    public boolean wasPlaying;

    public static final int DEFAULT_PLAYER_FLAG = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Activity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        if (Activity.class.isInstance(requireActivity) && requireActivity.getWindow() != null) {
            // Follow the device sensor for orientation.
            requireActivity.setRequestedOrientation(4);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // The container is ignored and the layout is inflated without a parent, so no parent
        // applies the layout_ attributes on its root view.
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_video_player, null, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // After release the lazy holder still returns this same player, which must not be used
        // again.
        getPlayer().release();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // wasPlaying records whether playback was active, so a player the user had paused stays
        // paused after resume.
        this.wasPlaying = getPlayer().isPlaying();
        if (this.wasPlaying) {
            getPlayer().pause();
        }
        Activity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        Activity activity = Activity.class.isInstance(requireActivity) ? requireActivity : null;
        if (activity != null) {
            // Allow the screen to turn off again.
            activity.getWindow().clearFlags(128);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // All three must hold: onPause saw active playback, a media item is still set, and the
        // player is not already playing. Because of the && order, getPlayer is not called here
        // when wasPlaying is false.
        if (this.wasPlaying && getPlayer().getCurrentMediaItem() != null && !getPlayer().isPlaying()) {
            getPlayer().play();
        }
        Activity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        Activity activity = Activity.class.isInstance(requireActivity) ? requireActivity : null;
        if (activity != null) {
            // Keep the screen on while the player is visible.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        FragmentActivity hostActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(hostActivity, "requireActivity()");
        ScreenUtils.setupWindow(hostActivity);
        Activity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                // Request a light navigation bar.
                int visibility = window.getDecorView().getSystemUiVisibility() | 0x10;
                // OR-ing keeps every visibility flag already set on the decor view.
                window.getDecorView().setSystemUiVisibility(visibility);
            }
        }
        this.navigationBarManager = new NavigationBarManager(this);
        StyledPlayerView styledPlayerView = view.findViewById(R.id.video_player_view);
        this.playerView = styledPlayerView;
        if (styledPlayerView != null) {
            // No earlier step here calls getPlayer, so when the view exists this is where the lazy
            // player is first built.
            styledPlayerView.setPlayer(getPlayer());
        }
        StyledPlayerView styledPlayerView2 = this.playerView;
        if (styledPlayerView2 != null) {
            styledPlayerView2.setControllerOnFullScreenModeChangedListener(this.fullScreenListener);
        }
        View findViewById = view.findViewById(R.id.progress);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.progress)");
        this.progressBar = (ProgressBar) findViewById;
        // A subclass can return false here and start playback itself through playVideo once this
        // method has run.
        if (shouldAutoPlay()) {
            Bundle arguments = getArguments();
            // Missing arguments or a missing ARGS_URI entry give null, and then nothing is played.
            Uri uri = arguments != null ? (Uri) arguments.getParcelable("ARGS_URI") : null;
            if (uri != null) {
                Log.d("VideoPlayerFragment", "onViewCreated: source is " + uri);
                playVideo(false, uri);
            }
        }
    }

    public boolean shouldAutoPlay() {
        return true;
    }

    public final ExoPlayer getPlayer() {
        return (ExoPlayer) this.playerHolder.getValue();
    }

    /**
     * Replaces the current media item, then prepares, starts and sets it to repeat; with isHls
     * true the item carries the HLS MIME type instead of relying on the Uri alone.
     */
    public final void playVideo(boolean isHls, Uri uri) {
        ProgressBar progressBar2 = this.progressBar;
        if (progressBar2 != null) {
            // The progress indicator is hidden as soon as playback is requested, before the player
            // has buffered anything.
            progressBar2.setVisibility(View.GONE);
            MediaItem.Builder builder = new MediaItem.Builder();
            builder.setUri(uri);
            if (isHls) {
                builder.setMimeType("application/x-mpegURL");
            }
            MediaItem mediaItem = builder.build();
            getPlayer().setMediaItem(mediaItem);
            getPlayer().prepare();
            getPlayer().play();
            getPlayer().setRepeatMode(1);
            StyledPlayerView styledPlayerView = this.playerView;
            if (styledPlayerView != null) {
                // Playback starts without on-screen controls; a missing player view skips this.
                styledPlayerView.hideController();
                return;
            }
            return;
        }
        // Reached only when progressBar has not been assigned yet; this call throws, so the throw
        // null after it never runs.
        Intrinsics.throwUninitializedPropertyAccessException("progressBar");
        throw null;
    }

    /** Builds the player on first use and attaches a {@link PlayerMonitor} to it. */
    final class PlayerInitializer extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {

        PlayerInitializer() {
            super(0);
        }

        /**
         * Each fragment instance gets its own player and its own PlayerMonitor; nothing here sets
         * media or starts playback.
         */
        @Override
        public final Object invoke() {
            ExoPlayer.Builder builder = new ExoPlayer.Builder(VideoPlayerFragment.this.requireContext());
            ExoPlayer player = builder.build();
            PlayerMonitor playerMonitor = new PlayerMonitor();
            player.addAnalyticsListener(playerMonitor);
            return player;
        }
    }
}
