package app.icon;

import android.graphics.drawable.Drawable;

import w3.n_2;
import w3.o_2;
import w3.r;

public final class AppIconLoaderFactory implements o_2<AppIndicatorModel, Drawable> {

    @Override
    public n_2<AppIndicatorModel, Drawable> c(r multiFactory) {
        // Returns a new loader on every call; the multi-factory argument is not used.
        return new AppIconModelLoader();
    }

    @Override
    public void a() {
    }

}
