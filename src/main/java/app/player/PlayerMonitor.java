package app.player;

import a8.r;

import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.s0_2;

import app.tasks.g1_2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Logs three kinds of player events: errors, video size changes and play-when-ready changes. Every
 * other callback is a final empty method, so subclassing cannot add handling.
 */
public final class PlayerMonitor implements c6.b_2 {
    @Override
    public final void A() {
    }

    @Override
    public final void A0() {
    }

    @Override
    public final void B() {
    }

    @Override
    public final void B0() {
    }

    @Override
    public final void C() {
    }

    @Override
    public final void C0() {
    }

    @Override
    public final void D() {
    }

    @Override
    public final void D0() {
    }

    @Override
    public final void E() {
    }

    @Override
    public final void E0() {
    }

    @Override
    public final void F() {
    }

    @Override
    public final void F0() {
    }

    @Override
    public final void G() {
    }

    @Override
    public final void G0() {
    }

    @Override
    public final void H() {
    }

    @Override
    public final void H0() {
    }

    @Override
    public final void I() {
    }

    @Override
    public final void I0() {
    }

    @Override
    public final void J() {
    }

    @Override
    public final void J0() {
    }

    @Override
    public final void K() {
    }

    @Override
    public final void K0() {
    }

    @Override
    public final void L() {
    }

    @Override
    public final void L0() {
    }

    @Override
    public final void M() {
    }

    @Override
    public final void M0() {
    }

    @Override
    public final void N() {
    }

    @Override
    public final void N0() {
    }

    @Override
    public final void O() {
    }

    @Override
    public final void O0() {
    }

    @Override
    public final void P() {
    }

    @Override
    public final void P0() {
    }

    @Override
    public final void Q() {
    }

    @Override
    public final void Q0() {
    }

    @Override
    public final void R() {
    }

    @Override
    public final void R0() {
    }

    @Override
    public final void S() {
    }

    @Override
    public final void T() {
    }

    @Override
    public final void U() {
    }

    @Override
    public final void V() {
    }

    @Override
    public final void W() {
    }

    /**
     * Logs the error, then shows its message to the user as well.
     */
    @Override
    public final void X(c6.b_2.a_2 eventTime, g1_2 playbackError) {
        Intrinsics.checkNotNullParameter(eventTime, "eventTime");
        Intrinsics.checkNotNullParameter(playbackError, "error");
        Log.d("PlayerMonitor", "onPlayerError: " + eventTime.i + ", " + playbackError);
        // Toast length 0 is LENGTH_SHORT. Toast needs a Looper on the calling thread, so this
        // callback must arrive on such a thread.
        Toast.makeText(s0_2.h, playbackError.getMessage(), 0).show();
    }

    @Override
    public final void Y() {
    }

    @Override
    public final void Z() {
    }

    @Override
    public final void a0() {
    }

    @Override
    public final void b0() {
    }

    @Override
    public final void c0() {
    }

    @Override
    public final void d0() {
    }

    @Override
    public final void e() {
    }

    @Override
    public final void e0() {
    }

    @Override
    public final void f0() {
    }

    @Override
    public final void g0() {
    }

    /**
     * Only logs. The four size fields are printed inside one parenthesised group in the order a,
     * b, d, c, not in declaration order.
     */
    @Override
    public final void h0(c6.b_2.a_2 eventTime, r videoSize) {
        Intrinsics.checkNotNullParameter(eventTime, "eventTime");
        Intrinsics.checkNotNullParameter(videoSize, "videoSize");
        Log.d("PlayerMonitor", "onVideoSizeChanged: " + eventTime.i + ", (" + videoSize.a + ", " + videoSize.b + ", " + videoSize.d + ", " + videoSize.c + ")");
    }

    @Override
    public final void i0() {
    }

    @Override
    public final void j0() {
    }

    @Override
    public final void k0() {
    }

    @Override
    public final void l() {
    }

    @Override
    public final void l0() {
    }

    @Override
    public final void m0() {
    }

    @Override
    public final void n0() {
    }

    @Override
    public final void o0() {
    }

    @Override
    public final void p0() {
    }

    @Override
    public final void q0() {
    }

    @Override
    public final void r0() {
    }

    @Override
    public final void s0() {
    }

    @Override
    public final void t0() {
    }

    @Override
    public final void u0() {
    }

    @Override
    public final void v() {
    }

    @Override
    public final void v0() {
    }

    @Override
    public final void w() {
    }

    @Override
    public final void w0() {
    }

    @Override
    public final void x0() {
    }

    /**
     * The parameters arrive as (eventTime, reason, playWhenReady), but the log line prints
     * playWhenReady before reason.
     */
    @Override
    public final void y0(c6.b_2.a_2 eventTime, int reason, boolean playWhenReady) {
        Intrinsics.checkNotNullParameter(eventTime, "eventTime");
        Log.d("PlayerMonitor", "onPlayWhenReadyChanged: " + eventTime.i + ", " + eventTime.j + ", " + playWhenReady + ", " + reason);
    }

    @Override
    public final void z0() {
    }
}
