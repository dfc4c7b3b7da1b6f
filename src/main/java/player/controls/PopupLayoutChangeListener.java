package player.controls;

import android.view.View;

/** Repositions the popup window when the player size changes. */
public final class PopupLayoutChangeListener implements View.OnLayoutChangeListener {

  public final android.widget.PopupWindow popup;
  public final int margin;

  public PopupLayoutChangeListener(android.widget.PopupWindow popup, int margin) {
    this.popup = popup;
    this.margin = margin;
  }

  @Override
  public final void onLayoutChange(
      View v,
      int left,
      int top,
      int right,
      int bottom,
      int oldLeft,
      int oldTop,
      int oldRight,
      int oldBottom) {
    // Update the popup position if it is showing and the player size changes.
    int widthChange = (right - left) - (oldRight - oldLeft);
    int heightChange = (bottom - top) - (oldBottom - oldTop);
    // Only a size change repositions the popup. A pure move, such as left 0→10 with right 100→110,
    // gives a width change of 0.
    if ((widthChange != 0 || heightChange != 0) && popup.isShowing()) {
      int xOffset = v.getWidth() - popup.getWidth() - margin;
      int yOffset = -popup.getHeight() - margin;
      // Width and height of -1 tell PopupWindow.update to keep the popup's current size, so only
      // the offsets change.
      popup.update(v, xOffset, yOffset, -1, -1);
    }
  }
}
