/*
 * Maps an extraction result to the uncompress success or failure string, and gives the failure
 * string as the title resource.
 */
package app.archive;

import com.zenvevan.file.manager.R;

import task.BaseTaskListener;

public final class UncompressMessages extends BaseTaskListener {
    @Override
    public int getResultMessage(boolean success) {
        return success ? R.string.uncompress_success : R.string.uncompress_failed;
    }
    @Override
    public int getTitleRes() {
        return R.string.uncompress_failed;
    }
}
