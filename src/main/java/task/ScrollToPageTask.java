/*
 * Jumps the image viewer's pager to a given position once the thumbnail strip settles. The task is
 * built with the position, a kind and the activity as target, and does its work later when whoever
 * it was posted to runs it.
 */
package task;

import com.zenvevan.file.manager.imageviewer.ImageViewerActivity;

/**
 * Posted when the thumbnail strip comes to rest: kind 1 turns the image viewer's pager to the
 * thumbnail under the centre.
 */
public final class ScrollToPageTask implements Runnable {
    public final int position;
    public final int kind;
    public final Object target;

    public ScrollToPageTask(int position, int kind, Object target) {
        this.position = position;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
            // Kind 1 and every other kind share this branch, so the target must always be an
            // ImageViewerActivity.
            default: {
                ImageViewerActivity activity = (ImageViewerActivity) target;
                // A position below zero or past the last item, or a pager with no adapter yet,
                // leaves the page as it is; passing false jumps without a smooth scroll.
                if (position >= 0 && activity.imagePager.getAdapter() != null
                        && position < activity.imagePager.getAdapter().getItemCount()) {
                    activity.imagePager.setCurrentItem(position, false);
                }
                break;
            }
        }
    }
}
