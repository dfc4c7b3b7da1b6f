/*
 * Common contract for storage entries, so callers can list, inspect, delete and read entries
 * without knowing whether a File or a document backs them.
 */
package app.files2;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

public interface FileNode {
	boolean delete();
	
	boolean exists();
	
	String getName();
	
	String getPath();
	
	boolean isFile();
	
	boolean isDirectory();
	
	long length();
	
	long lastModified();
	
	ArrayList<FileNode> listFiles();
	
	InputStream openStream() throws FileNotFoundException;
}
