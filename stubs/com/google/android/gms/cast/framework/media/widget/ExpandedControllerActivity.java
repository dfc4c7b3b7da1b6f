package com.google.android.gms.cast.framework.media.widget;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.cast.framework.CastContext;

/**
 * Stand-in for Google Play services Cast (play-services-cast-framework): the full-screen remote
 * controller. It needs a cast session; with no cast device there is none, so it refuses to open.
 */
public class ExpandedControllerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession() == null) {
            throw new IllegalStateException("no cast session");
        }
    }
}
