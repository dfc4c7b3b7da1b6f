/*
 * Supplies the fragment given at construction each time it is invoked, acting as the owner
 * producer that the view-model store lookup calls.
 */
package app.clean;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DownloadDetailDialog$FragmentProvider extends Lambda implements Function0 {
    public final Fragment $this_activityViewModels;

    public DownloadDetailDialog$FragmentProvider(Fragment fragment) {
        super(0);
        $this_activityViewModels = fragment;
    }

    @Override
    public final Object invoke() {
        return $this_activityViewModels;
    }
}
