/*
 * Fragment base class that keeps a typed reference to its AppCompatActivity host from onAttach
 * until onDetach; the field is null outside that window. isUnavailable combines the fragment's own
 * state with ActivityUtils' check of the host.
 */
package app.base;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import util.ActivityUtils;

public class BaseFragment extends Fragment {
    public AppCompatActivity activity;

    @Override
    public final void onAttach(Context context) {
        // Fails on attach unless the host context is a AppCompatActivity.
        if (!(context instanceof AppCompatActivity)) {
            throw new IllegalStateException(getClass().getSimpleName()
                    + " must be attached to a AppCompatActivity.");
        }
        // Assigned before super.onAttach runs, so the field is already set during the rest of
        // attachment.
        activity = (AppCompatActivity) context;
        super.onAttach(context);
    }

    @Override
    public final void onDetach() {
        activity = null;
        super.onDetach();
    }

    /**
     * True when detached, not added, or when ActivityUtils reports the host activity unavailable.
     */
    public final boolean isUnavailable() {
        return isDetached() || ActivityUtils.isActivityUnavailable(getActivity()) || !isAdded();
    }
    /**
     * Defaults to false; subclasses override it to allow refreshing.
     */
    public boolean allowsRefresh() {
        return false;
    }
}
