/*
 * Wraps the activity's LoaderManager. startLoader restarts a loader by id through an adapter that
 * forwards creation, delivery and reset to the screen's Callbacks without the id, casting each
 * loader to DataLoader. get builds a new wrapper on every call, but all of them share the
 * activity's one LoaderManager, and so share its ids too.
 */
package loading;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import content.DataLoader;

/**
 * Runs a screen's DataLoaders on the activity's LoaderManager, with callbacks that leave out the
 * loader id.
 */
public final class LoaderRegistry {

    /** What a screen does as its loader is made, delivers and is reset. */
    public interface Callbacks {
        DataLoader onCreateLoader(Bundle args);

        void onLoadFinished(DataLoader loader, Object data);

        void onLoaderReset(DataLoader loader);
    }

    private final LoaderManager manager;

    private LoaderRegistry(LoaderManager manager) {
        this.manager = manager;
    }

    public static LoaderRegistry get(FragmentActivity activity) {
        return new LoaderRegistry(LoaderManager.getInstance(activity));
    }

    /** Starts the loader anew, so that a changed folder or refresh flag takes effect. */
    public void startLoader(int id, Bundle args, final Callbacks callbacks) {
        // restartLoader replaces any loader already under this id, so results made from the old
        // arguments are not delivered to these callbacks.
        manager.restartLoader(id, args, new LoaderManager.LoaderCallbacks<Object>() {
            @SuppressWarnings("unchecked")
            @Override
            public Loader<Object> onCreateLoader(int loaderId, Bundle loaderArgs) {
                // The loader the screen makes here is the one the LoaderManager runs and later
                // passes back to onLoadFinished and onLoaderReset.
                return (Loader<Object>) callbacks.onCreateLoader(loaderArgs);
            }

            @Override
            public void onLoadFinished(Loader<Object> loader, Object data) {
                callbacks.onLoadFinished((DataLoader) loader, data);
            }

            @Override
            public void onLoaderReset(Loader<Object> loader) {
                callbacks.onLoaderReset((DataLoader) loader);
            }
        });
    }

    public void destroyLoader(int id) {
        // Stops and removes the loader under this id, which reaches the screen as onLoaderReset.
        manager.destroyLoader(id);
    }
}
