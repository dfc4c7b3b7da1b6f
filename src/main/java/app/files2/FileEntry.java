/*
 * Implements FileNode over java.io.File, delegating each query directly. Children are created
 * through the shared provider, so a listing can contain document-backed entries when that provider
 * routes their paths that way.
 */
package app.files2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

public final class FileEntry implements FileNode {
	public final File file;
	
	public FileEntry(String path) {
		file = new File(path);
	}
	
	@Override
	public boolean delete() {
		return file.delete();
	}
	
	public boolean exists() {
		return file.exists();
	}

	public String getName() {
		return file.getName();
	}
	
	public String getPath() {
		return file.getAbsolutePath();
	}
	
	public boolean isDirectory() {
		boolean d = file.isDirectory();
		// If the file reports being both or neither a directory and a file, the check is repeated
		// on a new File built from the absolute path. Otherwise the first answer stands.
		return (d == file.isFile()) ? new File(file.getAbsolutePath()).isDirectory() : d;
	}
	
	public boolean isFile() {
		return file.isFile();
	}
	
	public long lastModified() {
		return file.lastModified();
	}

	public long length() {
		return file.length();
	}

	public ArrayList<FileNode> listFiles() {
		if (isDirectory()) {
			File[] files = file.listFiles();
			// File.listFiles returns null on an I/O error or denied access, and that null is
			// passed on.
			if (files == null) {
				return null;
			}
			ArrayList<FileNode> list = new ArrayList<>(files.length);
			for (File f : files) {
				list.add(FileProvider.ProviderHolder.instance.fromPath(f.getAbsolutePath()));
			}
			return list;
		}
		return null;
	}

	public InputStream openStream() throws FileNotFoundException {
		// A missing file yields null instead of an exception.
		return file.exists() ? new FileInputStream(file) : null;
	}
}
