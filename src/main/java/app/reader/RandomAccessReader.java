/*
 * Wraps a read-only RandomAccessFile and reads exact byte counts from its current position.
 */
package app.reader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class RandomAccessReader {
	public RandomAccessFile file;
	
	public RandomAccessReader(File file) throws FileNotFoundException {
		this.file = new RandomAccessFile(file, "r");
	}
	
	public final void readBytes(int length, byte[] buffer) throws IOException {
		// Blocks until length bytes fill the buffer from index zero. Throws EOFException if the
		// file ends first.
		file.readFully(buffer, 0, length);
	}
}
