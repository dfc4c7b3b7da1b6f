/*
 * Resolves a view-model store lazily: each invoke calls the wrapped producer, casts what it
 * returns to ViewModelStoreOwner and hands back that owner's store.
 */
package app.clean;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DownloadDetailDialog$ViewModelStoreProvider extends Lambda implements Function0 {
    public final Function0 $ownerProducer;

    public DownloadDetailDialog$ViewModelStoreProvider(DownloadDetailDialog$FragmentProvider fragmentProvider) {
        super(0);
        $ownerProducer = fragmentProvider;
    }

    @Override
    public final Object invoke() {
        ViewModelStore viewModelStore = ((ViewModelStoreOwner) $ownerProducer.invoke()).getViewModelStore();
        // A null store fails here with an error naming the expression, instead of being passed on
        // to the view-model machinery.
        Intrinsics.checkNotNullExpressionValue(viewModelStore, "ownerProducer().viewModelStore");
        return viewModelStore;
    }
}
