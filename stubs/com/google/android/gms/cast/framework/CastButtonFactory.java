package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Stand-in for Google Play services Cast (play-services-cast-framework): wires the cast menu item.
 * With no cast device the item stays hidden.
 */
public final class CastButtonFactory {

    private CastButtonFactory() {
    }

    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) throw new IllegalArgumentException("menu doesn't contain a menu item whose ID is " + menuResourceId);
        // The item is always hidden here; the real factory attaches a media-route provider that
        // shows it once devices appear.
        item.setVisible(false);
        return item;
    }
}
