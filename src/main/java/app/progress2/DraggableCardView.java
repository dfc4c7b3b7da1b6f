/*
 * A floating card that the user can drag around the screen and that slides to the nearer side edge
 * on release. Children go into an inner vertical LinearLayout rather than the card itself, and
 * each add or remove replays that layout's animation. Touches are taken from the children only
 * once the finger moves past the touch slop, so taps still reach them while drags move the card.
 * Drag bounds come from the screen size and status bar height read at construction.
 */
package app.progress2;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewPropertyAnimator;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.zenvevan.file.manager.FileApp;

import display.ScreenUtils;

public final class DraggableCardView extends CardView {
    /**
     * View position captured at ACTION_DOWN; each move adds the finger's raw displacement to it.
     */
    public float startX, startY;
    public float maxX, maxY, minY;
    public float downRawX, downRawY;
    public float touchSlop;
    public LinearLayout container;

    public DraggableCardView(FileApp app) {
        super(app);

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        maxY = ScreenUtils.getScreenHeight(getContext());
        maxX = ScreenUtils.getScreenWidth(getContext());
        minY = ScreenUtils.getStatusBarHeight(getContext());

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        // super.addView is required here because the overridden addView forwards into container;
        // -2 is WRAP_CONTENT.
        super.addView(container, -2, -2);
    }

    /**
     * Counts task children; the card's own getChildCount sees only the container.
     */
    public int getChildCountReal() {
        return container.getChildCount();
    }

    @Override
    public void addView(View child) {
        container.addView(child);
        container.scheduleLayoutAnimation();
    }

    @Override
    public void removeView(View child) {
        container.removeView(child);
        container.scheduleLayoutAnimation();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startX = getX();
                startY = getY();
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                float offsetX = ev.getRawX() - downRawX;
                float offsetY = ev.getRawY() - downRawY;
                // Once the finger passes the touch slop the gesture is intercepted and later
                // events go to onTouchEvent, so short taps still reach the children.
                if (Math.abs(offsetX) > touchSlop || Math.abs(offsetY) > touchSlop) {
                    return true;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A radius of half the width rounds the card fully, giving a circle when it is square.
        setRadius(w / 2f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Clamped to the screen. Example: start 100, finger moved 50, maxX 1080, width
                // 200: min(150, 880) = 150, then max with 0 keeps 150. Y is held between minY and
                // maxY minus the height.
                setX(Math.max(Math.min(startX + event.getRawX() - downRawX, maxX - getWidth()), 0));
                setY(Math.max(Math.min(startY + event.getRawY() - downRawY, maxY - getHeight()), minY));
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 松手后吸附到较近的一侧
                ViewPropertyAnimator animator = animate();
                // Example: x 300, width 200, maxX 1080: the centre at 400 is under 540, so the
                // card slides to 0.
                animator.x(getX() + getWidth() / 2f < maxX / 2f ? 0 : maxX - getWidth()).start();
                break;
        }

        // Always consumes, so touches on the card never fall through to views beneath it.
        return true;
    }
}
