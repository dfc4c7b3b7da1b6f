package app.reader;

/** Beschreibt Beobachter von Statusänderungen */
public interface ProgressListener {
	void onComplete();
	/**
	 * Both amounts are longs, so sizes above the int range fit.
	 */
	void onProgress(long readed, long total);
}
