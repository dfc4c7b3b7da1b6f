/*
 * Maps a compression result to the compress success or failure string resource, and gives the
 * failure string as the title resource.
 */
package app.archive;

import com.zenvevan.file.manager.R;

import task.BaseTaskListener;

public final class CompressMessages extends BaseTaskListener {

    @Override
    public int getResultMessage(boolean z) {
        return z ? R.string.compress_success : R.string.compress_failed;
    }

    @Override
    public int getTitleRes() {
        return R.string.compress_failed;
    }
}
