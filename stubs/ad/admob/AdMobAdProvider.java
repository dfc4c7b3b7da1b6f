package ad.admob;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvevan.file.manager.R;

import adcallback.AdCallback;
import adcore.AdConfig;
import adcore.AdProvider;
import adcore.AdView2;

/**
 * Stand-in for the Google AdMob provider (ad provider 1), with no network: every request loads a
 * blank placeholder ad. An interstitial shows as a full-screen dialog that closes on a tap or
 * Back; banners and native ads are a plain "Ad" view. Events go through the same callbacks a real
 * provider uses. App-open and rewarded requests fail as unsupported.
 */
public final class AdMobAdProvider implements AdProvider {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void loadInterstitial(Context context, AdConfig adItem, AdCallback callback) {
        handler.post(() -> callback.onInterstitialReady((activity, events) -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                events.onAdClosed();
                return;
            }
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            TextView view = label(activity);
            view.setTextColor(Color.WHITE);
            view.setOnClickListener(v -> dialog.dismiss());
            dialog.setContentView(view);
            dialog.setOnDismissListener(d -> events.onAdDismissed());
            dialog.show();
            events.onAdShown();
            callback.onDisplayed();
        }));
    }

    @Override
    public void loadBanner(Context context, AdConfig adItem, AdCallback callback) {
        TextView view = label(context);
        view.setBackgroundColor(Color.LTGRAY);
        ready(view, callback);
    }

    @Override
    public void loadAppOpen(Context context, AdConfig adItem, AdCallback callback) {
        callback.onFailed("unsupported");
    }

    /** Fills the config's native layout, when it has one, with the placeholder's title. */
    @Override
    public void loadNative(Context context, AdConfig adItem, AdCallback callback) {
        View view;
        if (adItem.layoutId != 0) {
            view = LayoutInflater.from(context).inflate(adItem.layoutId, null, false);
            TextView title = view.findViewById(R.id.ad_title);
            if (title != null) title.setText("Ad");
        } else {
            view = label(context);
        }
        ready(view, callback);
    }

    @Override
    public void loadRewarded(Context context, AdConfig adItem, AdCallback callback) {
        callback.onFailed("unsupported");
    }

    private void ready(View view, AdCallback callback) {
        handler.post(() -> {
            callback.onViewReady(new AdView2.ViewDestroyer(view) {
                @Override
                public void destroy() {
                }
            });
            callback.onDisplayed();
        });
    }

    private static TextView label(Context context) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
