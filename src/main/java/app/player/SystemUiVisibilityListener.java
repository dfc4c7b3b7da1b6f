/*
 * Sets fixed system UI visibility flags on each visibility change while the given
 * NavigationBarManager reports immersive mode.
 */
package app.player;

import android.view.View;

import com.velvonor.module.player.NavigationBarManager;

import kotlin.jvm.internal.Intrinsics;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final NavigationBarManager navigationBarManager;

    public SystemUiVisibilityListener(NavigationBarManager navigationBarManager) {
        this.navigationBarManager = navigationBarManager;
    }

    @Override
    public final void onSystemUiVisibilityChange(int i) {
        NavigationBarManager manager = this.navigationBarManager;
        Intrinsics.checkNotNullParameter(manager, "this$0");
        if (manager.immersive) {
            View decorView = manager.getDecorView();
            if (decorView != null) {
                // Re-apply immersive full-screen flags whenever the system bars reappear.
                decorView.setSystemUiVisibility(4614);
            }
        }
    }
}
