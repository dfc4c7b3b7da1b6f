/*
 * A cancellable background task; DocumentHolder cancels any instance found on a size view's tag
 * before rebinding.
 */
package documents.list;

import android.os.OperationCanceledException;
import android.text.TextUtils;
import android.util.Log;

import app.files.BackgroundTask;
import app.files.BillingConstants;
import app.files.LooperThread;
import external.ExternalAppUtils;

import java.io.File;

public final class FolderSizeTask extends BackgroundTask
    implements LooperThread.Cancellable {

  @Override
  public final void cancel() {
    // The interface's no-argument cancel forwards to cancel(false).
    cancel(false);
  }

  @Override
  public final Object doInBackground(Object[] params) {
    // The task returns at once when cancellation was requested before the work starts.
    if (isCancelled()) return null; // skip

    try {
      if (!TextUtils.isEmpty(null)) {
        //noinspection ConstantConditions
        return BillingConstants.calculateSize(new File((String) null));
      }
    } catch (Exception e) {
      // Cancellation exceptions are not logged, but every caught exception is still reported.
      if (!(e instanceof OperationCanceledException)) {
        Log.w(
            "Documents", "Failed to calculate size for " + ((String) null) + ": "
            + e);
      }
      ExternalAppUtils.reportException(e);
    }

    return null;
  }

  @Override
  public final void onPostExecute(Object result) {
    if (isCancelled()) return;
  }
}
