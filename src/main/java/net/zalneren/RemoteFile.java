/*
 * Base for remote file entries returned by FileSystemClient implementations. It holds a path, host
 * and username, all of which must be non-null, and subclasses name their scheme. valid is final
 * and set to true in the constructor, so isValid always returns true unless a subclass overrides
 * it. getFileName takes the last name of path through FilePathUtils.
 */
package net.zalneren;

import app.filemanager.util.FilePathUtils;

import vfs.FileObject;

import kotlin.jvm.internal.Intrinsics;

public abstract class RemoteFile implements FileObject {
	public final String host;
	public final String username;
	public String path;
	public final boolean valid;

	public RemoteFile(String path, String host, String username) {
		Intrinsics.checkNotNullParameter(path, "path");
		Intrinsics.checkNotNullParameter(host, "host");
		Intrinsics.checkNotNullParameter(username, "username");
		this.path = path;
		this.host = host;
		this.username = username;
		this.valid = true;
	}

	@Override
	public boolean isValid() {
		return valid;
	}

	public abstract String getScheme();

	public final String getFileName() {
		String fileName = FilePathUtils.getFileName(path);
		Intrinsics.checkNotNullExpressionValue(fileName, "getFileName(path)");
		return fileName;
	}
}
