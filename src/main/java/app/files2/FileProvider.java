/*
 * Turns paths into FileNode objects, using one provider per process that a build flag selects. The
 * plain provider always returns File entries. The rooted provider normalizes registered roots and
 * incoming paths against the external storage directory and resolves matching paths through the
 * document-tree API. It falls back to FileEntry when there is no app context, no roots, no root
 * match or no persisted permission, so setRoots must run before document access can apply.
 */
package app.files2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.s0_2;

import java.io.File;
import java.util.ArrayList;

import config.BuildFlags;
import app.document.DocumentFileWrapper;
import app.document.DocumentNode;
import document.QueriedDocument;
import saf.DocumentTreeRoot;
import androidx.documentfile.provider.DocumentFile;
import external.ExternalAppUtils;

public abstract class FileProvider {
	public static final class ProviderHolder {
		/**
		 * Holder class: the instance is created when the holder is first used and stays fixed
		 * afterwards.
		 */
		public static final FileProvider instance = BuildFlags.useDocumentTree ? new RootedFileProvider() : new PlainFileProvider();
	}
	
	public static final class PlainFileProvider extends FileProvider {
		public FileNode fromPath(String path) { return new FileEntry(path); }
		
		public FileNode fromPathForced(String path, boolean folder) { return new FileEntry(path); }
		
		public void setRoots(ArrayList<String> roots) { /* Nothing */ }
	}
	
	public static final class RootedFileProvider extends FileProvider {
		/**
		 * Normalized root prefixes. Only paths starting with one of them are resolved as
		 * documents.
		 */
		public final ArrayList<String> roots = new ArrayList<>(2);
		/**
		 * Created on the first path that matches a root, then reused.
		 */
		public DocumentTreeRoot documentHelper;
		
		public RootedFileProvider() {
		}
		
		/**
		 * Strips one trailing separator. If the path does not start with the storage root, one
		 * leading separator is removed and root, separator and rest are joined. Example:
		 * "/storage/emulated/0/Download/" becomes "/storage/emulated/0/Download".
		 */
		public static String normalizePath(String path) {
			String sep = File.separator;
			if (path.endsWith(sep)) {
				path = path.substring(0, path.length() - 1);
			}
			String root = StorageRoot.path;
			if (!path.startsWith(root)) {
				if (path.startsWith(sep)) {
					path = path.substring(1);
				}
				path = android.support.v4.media.TextHelper.concat(root, sep, path);
			}
			return path;
		}
		
		public FileNode fromPath(String path) {
			Context ctx = s0_2.appContext;
			if (ctx == null) {
				return new FileEntry(path);
			}
			boolean b = false;
			if (!roots.isEmpty()) {
				path = normalizePath(path);
				for (String root : roots) {
					// The match is a plain string prefix comparison.
					if (path.startsWith(root)) {
						b = true;
						break;
					}
				}
				if (b) {
					if (documentHelper == null) {
						documentHelper = new DocumentTreeRoot(ctx, StorageRoot.path);
					}
					DocumentTreeRoot helper = documentHelper;
					// Document access is used only when a persisted permission covers the storage
					// root. Otherwise control falls through to a FileEntry.
					if (DocumentTreeRoot.DocumentUris.hasPersistedPermission(helper.context, helper.rootPath)) {
						DocumentFile node = documentHelper.resolveDocument(path);
						// resolveDocument may return null. The resulting DocumentEntry then holds
						// a null node and reports a missing, empty entry.
						DocumentFileWrapper wrapper = (node == null) ? null : new DocumentFileWrapper(node);
						DocumentNode dn = wrapper;
						if (wrapper != null) {
							// Query the document's metadata once; on failure the plain wrapper is used
							DocumentNode queried = null;
							Cursor cursor = null;
							try {
								ContentResolver resolver = ctx.getContentResolver();
								cursor = resolver.query(wrapper.getUri(),
										new String[]{"document_id", "_display_name", "mime_type", "flags",
										"_size", "last_modified"}, null, null, null);
								if (cursor != null) {
									// A null cursor is still handed to the loader.
									cursor.moveToFirst();
								}
								queried = QueriedDocument.Loader.load(ctx, wrapper, cursor);
							}
							catch (Exception e) {
								queried = null;
							}
							finally {
								// Runs on every path, including success, failure and a null
								// cursor.
								ExternalAppUtils.closeQuietly(cursor);
							}
							if (queried != null) {
								dn = queried;
							}
						}
						return new DocumentEntry(dn, path);
					}
				}
			}
			return new FileEntry(path);
		}
		
		public FileNode fromPathForced(String path, boolean folder) {
			// Folders always bypass document resolution and get a FileEntry.
			return (folder) ? new FileEntry(path) : fromPath(path);
		}
		
		public void setRoots(ArrayList<String> roots) {
			// Replaces the previous roots. Each is normalized so it compares correctly with
			// normalized paths.
			this.roots.clear();
			for (String root : roots) {
				this.roots.add(normalizePath(root));
			}
		}
	}
	
	public abstract void setRoots(ArrayList<String> roots);
	public abstract FileNode fromPath(String path);
	public abstract FileNode fromPathForced(String path, boolean folder);
}
