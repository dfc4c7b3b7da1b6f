/*
 * Thin MenuBuilder subclass that only passes the context through; the lint suppression allows this
 * restricted AppCompat class.
 */
package app.menu;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.appcompat.view.menu.MenuBuilder;

public final class ContextMenuView extends MenuBuilder {
  @SuppressLint("RestrictedApi")
  public ContextMenuView(final Context context) {
    super(context);
  }

}
