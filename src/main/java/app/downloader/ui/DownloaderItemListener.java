/*
 * Turns row touch events from a RecyclerListFragment touch listener into calls on the adapter's
 * DownloadActionListener. A tap passes the view, position and item to onItemClick, and a long
 * click passes the item to onActionClick. It intercepts no touches, returns the shared default
 * selection state and does nothing on a view long press.
 */
package app.downloader.ui;

import android.view.View;

import app.download.DownloadInfo;

import kotlin.jvm.internal.Intrinsics;

import app.base.RecyclerListFragment;

public final class DownloaderItemListener implements RecyclerListFragment.RecyclerTouchListener.ItemActionListener {
	public final DownloaderTaskAdapter adapter;

	public DownloaderItemListener(DownloaderTaskAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final boolean[] getSelectionState(int position, View view) {
		return android.support.v4.media.session.SharedHelpers.defaultSelectionState();
	}

	@Override
	public final boolean shouldInterceptTouch(int position, View view) {
		return false;
	}

	@Override
	public final void onItemClick(int position, View view) {
		Intrinsics.checkNotNullParameter(view, "view");
		// -1 means the row has no adapter position, for example while it is being removed.
		// Returning here keeps get from failing on index -1.
		if (position == -1) {
			return;
		}
		DownloaderTaskAdapter adapter = this.adapter;
		DownloadActionListener<DownloadInfo> listener = adapter.listener;
		// Reads the adapter's current list when the click happens, so the item matches the latest
		// submitted list rather than one captured earlier.
		DownloadInfo item = (DownloadInfo) adapter.getCurrentList().get(position);
		Intrinsics.checkNotNullExpressionValue(item, "getItem(position)");
		listener.onItemClick(view, position, item);
	}

	@Override
	public final void onItemLongClick(int position, View view) {
		Intrinsics.checkNotNullParameter(view, "view");
		if (position == -1) {
			return;
		}
		DownloaderTaskAdapter adapter = this.adapter;
		DownloadActionListener<DownloadInfo> listener = adapter.listener;
		DownloadInfo item = (DownloadInfo) adapter.getCurrentList().get(position);
		Intrinsics.checkNotNullExpressionValue(item, "getItem(position)");
		// A long click goes to onActionClick with just the item; the view and position are not
		// passed on.
		listener.onActionClick(item);
	}

	@Override
	public final void onItemViewLongPress(View view) {
		Intrinsics.checkNotNullParameter(view, "view");
	}
}
