/*
 * Once the owning directory adapter has refreshed at least once, this runnable shows the empty
 * state when there are no items and the content otherwise.
 */
package documents.list;

public final class DelayedRefresh implements Runnable {

  public final DirectoryAdapter owner;

  public DelayedRefresh(DirectoryAdapter targetObject) {
    owner = targetObject;
  }

  @Override
  public final void run() {

    // Nothing changes while refreshCount is zero or less.
    if (owner.refreshCount > 0) {
      if (owner.adapter.getItemCount() == 0) {
        owner.showEmptyState();
      } else {
        owner.showContent();
      }
    }
  }
}
