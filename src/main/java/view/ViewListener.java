/*
 * A single-method callback that receives the view the event happened on.
 */
package view;

import android.view.View;

/** Told of an event on a view. */
public interface ViewListener {
    void onViewEvent(View view);
}
