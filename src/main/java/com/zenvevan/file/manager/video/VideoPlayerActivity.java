/*
 * Plays a video in a BaiduPlayerFragment once the user has agreed to the privacy terms. If they
 * have not agreed, onCreate opens the splash flow through an activity-result launcher. Its
 * callback either shows the player or finishes, depending on whether agreement was given by then.
 * The video Uri is taken from the "args_uri" extra or else the intent data, and is handed to the
 * fragment under "ARGS_URI".
 */
package com.zenvevan.file.manager.video;

import androidx.fragment.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.base.BaseActivity;
import video.baidu.BaiduPlayerFragment;
import app.prefs.AppSettings;
import app.filemanager.util.SplashResultContract;

import com.zenvevan.file.manager.R;

public final class VideoPlayerActivity extends BaseActivity {

    public static final int DEFAULT_FLAGS = 0;

    @Override
    public final boolean isNotDialogActivity() {
        return false;
    }

    @Override
    public final boolean isNotSplashActivity() {
        return false;
    }

    public ActivityResultLauncher<Object> privacyArLauncher;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launcher must be registered during onCreate, before the activity starts, so that
        // results are delivered again after the activity is recreated.
        privacyArLauncher = registerForActivityResult(
                new SplashResultContract(),
                result -> {
                    if (AppSettings.isPrivacyAgreed()) {
                        // A null state is passed so the fragment is always added after agreement
                        // comes back from the splash flow.
                        showVideoFragment(null);
                    } else {
                        finish();
                    }
                }
        );

        if (!AppSettings.isPrivacyAgreed()) {
            // The splash flow is started only on first creation; after recreation the result
            // reaches the callback registered above, so launching again would open a second
            // splash.
            if (savedInstanceState == null) {
                privacyArLauncher.launch(null);
            }
            return;
        }
        showVideoFragment(savedInstanceState);
    }

    public final void showVideoFragment(Bundle savedInstanceState) {
        Uri uri = null;
        Intent intent = getIntent();
        // The explicit extra takes priority; the intent's data Uri is the fallback.
        if (intent != null) uri = intent.getParcelableExtra("args_uri");
        if (uri == null) {
            Intent sourceIntent = getIntent();
            uri = sourceIntent != null ? sourceIntent.getData() : null;
        }
        // With neither source present, a toast reports the invalid source and the activity closes.
        if (uri == null) {
            showToast(R.string.video_player_invalid_source);
            finish();
            return;
        }

        // On recreation the FragmentManager restores the player itself, so adding it again would
        // stack a second fragment.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment = new BaiduPlayerFragment();
            Bundle args = new Bundle();
            args.putParcelable("ARGS_URI", uri);
            fragment.setArguments(args);
            transaction.add(android.R.id.content, fragment, null);
            transaction.commit();
        }
    }
}
