/*
 * Adapts a DocumentNode to the FileNode contract and pairs it with a path string that the caller
 * supplies, not one read from the node. A null node is tolerated: every query then reports false,
 * an empty name or zero, and openStream returns null. Child entries extend the parent path, which
 * keeps paths consistent down a tree.
 */
package app.files2;

import androidx.fragment.app.s0_2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

import app.document.DocumentNode;

public final class DocumentEntry implements FileNode {
	public final DocumentNode document;
	public final String path;
	
	public DocumentEntry(DocumentNode node, String path) {
		document = node;
		this.path = path;
	}
	
	public boolean delete() {
		return (document != null) && document.delete();
	}
	
	public boolean exists() {
		return (document != null) && document.exists();
	}
	
	public String getName() {
		return (document == null) ? "" : document.getName();
	}
	
	public boolean isDirectory() {
		return (document != null) && document.isDirectory();
	}
	
	public String getPath() {
		return path;
	}
	
	public boolean isFile() {
		return (document != null) && document.isFile();
	}
	
	public long length() {
		return (document == null) ? 0 : document.length();
	}
	
	public long lastModified() {
		return (document == null) ? 0 : document.lastModified();
	}
	
	public ArrayList<FileNode> listFiles() {
		if (isDirectory()) {
			DocumentNode[] files = document.listFiles();
			ArrayList<FileNode> list = new ArrayList<>(files.length);
			for (DocumentNode file : files) {
				// Example: parent path "/sdcard/A" and child name "b.txt" give "/sdcard/A/b.txt"
				// when the separator is "/".
				list.add(new DocumentEntry(file, path + File.separator + file.getName()));
			}
			return list;
		}
		// Non-directories yield null rather than an empty list, so callers must check before
		// iterating.
		return null;
	}
	
	public InputStream openStream() throws FileNotFoundException {
		try {
			// Any exception raised while opening the stream through the content resolver is
			// rethrown as FileNotFoundException with the original message.
			return (document == null) ? null : s0_2.appContext.getContentResolver().openInputStream(document.getUri());
		}
		catch (Exception e) {
			throw new FileNotFoundException(e.getMessage());
		}
	}
}
