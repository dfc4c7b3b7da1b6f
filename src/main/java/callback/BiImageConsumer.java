/*
 * Callback that receives a source and a target ImageView together.
 */
package callback;

import android.widget.ImageView;

@FunctionalInterface
public interface BiImageConsumer<T, U> {

    void accept(ImageView fromView, ImageView toView);
}
