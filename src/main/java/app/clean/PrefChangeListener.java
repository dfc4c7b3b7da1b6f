/*
 * Forwards preference changes to DirectoryFragment.refreshViewState: the sort-mode key passes
 * true, the thumbnail, size and view-mode keys pass false, and every other key is ignored.
 */
package app.clean;

import app.prefs.PreferenceListener;

public final class PrefChangeListener implements PreferenceListener {
	public final DirectoryFragment fragment;

	public PrefChangeListener(DirectoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPreferenceChanged(String key) {
		switch (key) {
			case "file_sort_mode" -> fragment.refreshViewState(true);
			case "file_thumbnail", "file_size", "file_view_mode" -> fragment.refreshViewState(false);
		}
	}
}
