/*
 * Sets the downloader fragment's isRefreshing flag to true each time it is invoked and returns
 * Unit; it never clears the flag.
 */
package app.clean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class EnableFlagAction extends Lambda implements Function0 {
    public final DownloaderFragment fragment;

    public EnableFlagAction(DownloaderFragment downloaderFragment) {
        super(0);
        this.fragment = downloaderFragment;
    }

    @Override
    public final Object invoke() {
        this.fragment.isRefreshing = true;
        return Unit.INSTANCE;
    }
}
