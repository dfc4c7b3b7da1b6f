/*
 * Listens to ExoPlayer analytics events and acts on three of them. It logs player errors with the
 * playback position and shows the error message as a short toast. It logs each video size change,
 * and it logs play-when-ready changes. The remaining methods have empty bodies and no effect. All
 * output is logged at debug level under the PlayerMonitor tag. No fields are kept, so calls do not
 * depend on each other.
 */
package app.player;

import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.s0_2;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.video.VideoSize;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerMonitor implements AnalyticsListener {
    public final void A() {
    }

    public final void A0() {
    }

    public final void B() {
    }

    public final void B0() {
    }

    public final void C() {
    }

    public final void C0() {
    }

    public final void D() {
    }

    public final void D0() {
    }

    public final void E() {
    }

    public final void E0() {
    }

    public final void F() {
    }

    public final void F0() {
    }

    public final void G() {
    }

    public final void G0() {
    }

    public final void H() {
    }

    public final void H0() {
    }

    public final void I() {
    }

    public final void I0() {
    }

    public final void J() {
    }

    public final void J0() {
    }

    public final void K() {
    }

    public final void K0() {
    }

    public final void L() {
    }

    public final void L0() {
    }

    public final void M() {
    }

    public final void M0() {
    }

    public final void N() {
    }

    public final void N0() {
    }

    public final void O() {
    }

    public final void O0() {
    }

    public final void P() {
    }

    public final void P0() {
    }

    public final void Q() {
    }

    public final void Q0() {
    }

    public final void R() {
    }

    public final void R0() {
    }

    public final void S() {
    }

    public final void T() {
    }

    public final void U() {
    }

    public final void V() {
    }

    public final void W() {
    }

    @Override
    public final void onPlayerError(AnalyticsListener.EventTime eventTime, PlaybackException playbackError) {
        // checkNotNullParameter throws if an argument is null; the message names this parameter
        // error, not playbackError.
        Intrinsics.checkNotNullParameter(eventTime, "eventTime");
        Intrinsics.checkNotNullParameter(playbackError, "error");
        // Example: an error at 3000 ms logs onPlayerError: 3000, followed by the exception's
        // toString text.
        Log.d("PlayerMonitor", "onPlayerError: " + eventTime.currentPlaybackPositionMs + ", " + playbackError);
        // The toast shows only getMessage, not the full exception, and Toast.makeText must run on
        // a thread that has a Looper.
        Toast.makeText(s0_2.appContext, playbackError.getMessage(), Toast.LENGTH_SHORT).show();
    }

    public final void Y() {
    }

    public final void Z() {
    }

    public final void a0() {
    }

    public final void b0() {
    }

    public final void c0() {
    }

    public final void d0() {
    }

    public final void e() {
    }

    public final void e0() {
    }

    public final void f0() {
    }

    public final void g0() {
    }

    @Override
    public final void onVideoSizeChanged(AnalyticsListener.EventTime eventTime, VideoSize videoSize) {
        Intrinsics.checkNotNullParameter(eventTime, "eventTime");
        Intrinsics.checkNotNullParameter(videoSize, "videoSize");
        // Example: at 1500 ms a 1920 by 1080 video with ratio 1.0 and no rotation logs
        // onVideoSizeChanged: 1500, (1920, 1080, 1.0, 0).
        Log.d("PlayerMonitor", "onVideoSizeChanged: " + eventTime.currentPlaybackPositionMs + ", (" + videoSize.width + ", " + videoSize.height + ", " + videoSize.pixelWidthHeightRatio + ", " + videoSize.unappliedRotationDegrees + ")");
    }

    public final void i0() {
    }

    public final void j0() {
    }

    public final void k0() {
    }

    public final void l() {
    }

    public final void l0() {
    }

    public final void m0() {
    }

    public final void n0() {
    }

    public final void o0() {
    }

    public final void p0() {
    }

    public final void q0() {
    }

    public final void r0() {
    }

    public final void s0() {
    }

    public final void t0() {
    }

    public final void u0() {
    }

    public final void v() {
    }

    public final void v0() {
    }

    public final void w() {
    }

    public final void w0() {
    }

    public final void x0() {
    }

    /**
     * The log line prints the playback position, the buffered duration, playWhenReady and the
     * reason.
     */
    @Override
    public final void onPlayWhenReadyChanged(AnalyticsListener.EventTime eventTime, boolean playWhenReady, int reason) {
        // Only eventTime is checked, since the other two parameters are primitives and cannot be
        // null.
        Intrinsics.checkNotNullParameter(eventTime, "eventTime");
        // Example: playWhenReady true at 0 ms with nothing buffered logs onPlayWhenReadyChanged:
        // 0, 0, true, followed by the reason code.
        Log.d("PlayerMonitor", "onPlayWhenReadyChanged: " + eventTime.currentPlaybackPositionMs + ", " + eventTime.totalBufferedDurationMs + ", " + playWhenReady + ", " + reason);
    }

    public final void z0() {
    }
}
