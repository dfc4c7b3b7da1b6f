package app.reader;

import java.io.File;

/** Eine veränderbare Referenz auf eine Datei */
public final class FileRef {
	/**
	 * Not final, so the target can be replaced after construction.
	 */
	public File file;
	
	public FileRef(File file) {
		this.file = file;
	}
}
