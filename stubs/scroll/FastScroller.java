/* Stand-in for AndroidFastScroll's FastScroller internals (the library keeps them private): the members the app calls. */
package scroll;

import android.graphics.Rect;
import android.view.View;

/** A list's drag-to-scroll thumb on its track, with the touch state of a drag. */
public class FastScroller {
    public boolean enabled = true;
    public boolean dragging;
    public View trackView;
    public View thumbView;
    public float downX;
    public float downY;
    public float lastY;
    public float dragStartY;
    public int dragStartOffset;
    public int thumbOffset;
    public int thumbHeight;
    public int touchSlop;

    /** The track's area within its parent. */
    public Rect getBounds() {
        return new Rect(trackView.getLeft(), trackView.getTop(), trackView.getRight(), trackView.getBottom());
    }

    /** Whether the point, in the parent's coordinates, lies on the view. */
    public boolean isInside(View view, float x, float y) {
        return x >= view.getLeft() && x < view.getRight() && y >= view.getTop() && y < view.getBottom();
    }

    public void setThumbOffset(int offset) {
        thumbOffset = offset;
        thumbView.setTranslationY(offset);
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
        thumbView.setPressed(dragging);
    }
}
