/*
 * Plain holder for one list row's icon, title, detail line and optional subtitle; callers set and
 * read the fields directly.
 */
package model;

import android.graphics.drawable.Drawable;

/**
 * What one list row shows: an icon, a title, a detail line and an optional subtitle.
 */
public final class ItemData {
    public Drawable icon;
    public CharSequence title;
    public CharSequence detail;
    public CharSequence subtitle;
}
