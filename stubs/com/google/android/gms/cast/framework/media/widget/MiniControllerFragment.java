package com.google.android.gms.cast.framework.media.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for Google Play services Cast (play-services-cast-framework): the small controller under
 * the content. With no cast session it stays hidden; it still holds its progress bar
 * (R.id.progressBar) so that subclasses can style it.
 */
public class MiniControllerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        ProgressBar progress = new ProgressBar(inflater.getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progress.setId(com.zenvevan.file.manager.R.id.progressBar);
        root.addView(progress);
        root.setVisibility(View.GONE);
        return root;
    }
}
