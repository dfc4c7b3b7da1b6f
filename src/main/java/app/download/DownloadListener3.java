/*
 * Callbacks for a DownloadInfo being added, updated, removed or completed.
 */
package app.download;

public interface DownloadListener3 {
	void onAdded(DownloadInfo download);
	void onUpdated(DownloadInfo download);
	void onRemoved(DownloadInfo download);

	void onCompleted(DownloadInfo download);
}
