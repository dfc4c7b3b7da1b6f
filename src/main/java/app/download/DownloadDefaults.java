package app.download;

import download.cache.DownloadManager2;

/**
 * Loading this class also initializes DownloadStore and its SORT_ORDER.
 */
public final class DownloadDefaults {
	public static final int DEFAULT_VALUE;

	static {
		DEFAULT_VALUE = 0;
		// Reading the field initializes DownloadStore.
		DownloadManager2 manager = DownloadStore.SORT_ORDER;
	}
}
