/*
 * Keeps up to four opened archives, keyed by archive id, and serves queries and file opens inside
 * them for a documents provider. Callers go through acquireHandle, which finds or builds an
 * ArchiveHandle under the cache's monitor and takes its read lock; releaseHandle must follow in a
 * finally. Removing an entry for any reason closes its archive under the write lock, so the close
 * waits for readers still inside. A handle opens its archive lazily: from the file on disk, or,
 * for nested archives and sources with no readable file, by copying bytes from the parent archive
 * or the provider into a snapshot.
 */
package archive;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import docid.DialogConfirmDeleteBinding;

import dalretec.ArchiveBase;
import dalretec.DocumentsBackend;

import docids.DocumentIds;

import app.files.MimeTypes;

import uris.SubDocumentUris;
import uris.UriSource;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class DocumentArchiveHelper implements Closeable
{
	/**
	 * Weak references let invalidate reach every live helper without keeping any of them alive;
	 * helpers whose reference was cleared are skipped.
	 */
	public static final ArrayList<WeakReference<DocumentArchiveHelper>> instances = new ArrayList<>();

	public final DocumentIds provider;
	public final char separator;
	public final ArchiveLruCache cache = new ArchiveLruCache();

	//-------------------------初始化--------------------------------
	public DocumentArchiveHelper(DocumentIds provider)
	{
		this.provider = provider;
		// The separator is fixed at the null character, which is what parsing and the nesting test
		// split document ids on.
		this.separator = '\0';
		instances.add(new WeakReference<>(this));
	}

	public static final void releaseHandle(final ArchiveHandle handle)
	{
		// Null-safe, so callers can release in finally even when acquireHandle threw before any
		// handle existed.
		if(handle != null) handle.lock.readLock().unlock();
	}

	public static final boolean isSupportedMime(String mimeType)
	{
		return MimeTypes.ARCHIVE_MIMES.contains(mimeType);
	}

	/** Whether the file is a zip whose entries are encrypted, which a row marks with flag 0x800000. */
	public static final boolean isEncryptedZip(String mimeType, String path)
	{
		if(!"application/zip".equals(mimeType)) return false;
		try(net.lingala.zip4j.ZipFile zip = new net.lingala.zip4j.ZipFile(path))
		{
			return zip.isValidZipFile() && zip.isEncrypted();
		}
		catch(IOException e) {return false;}
	}

	public static final void invalidate(String sourceDocumentId)
	{
		// Removing the entry closes that archive through entryRemoved, so the next access builds
		// and opens a new handle.
		if(TextUtils.isEmpty(sourceDocumentId)) return;
		Iterator<WeakReference<DocumentArchiveHelper>> iterator = instances.iterator();

		while(iterator.hasNext())
		{
			WeakReference<DocumentArchiveHelper> weakReference = (WeakReference)iterator.next();
			if(weakReference.get() != null)
			{
				DocumentArchiveHelper helper = (DocumentArchiveHelper)weakReference.get();
				synchronized(helper.cache)
				{
					helper.cache.remove(sourceDocumentId);
				}
			}
		}
	}

	/** A password, when given, opens the archive's entries from now on (a wrong one lists none). */
	public final Cursor query(String virtualDocument, String[] virtualProjection, String virtualParentDocument,
	                          String virtualSortOrder, String virtualSelection, String password) throws FileNotFoundException
	{
		ArchiveHandle handle = null;

		Cursor cursor;
		try
		{
			// virtualSelection serves as the sub-document path, and the archive forgets it before
			// listing; the read lock stays held while listing, so an eviction cannot close the
			// archive mid-query.
			handle = acquireHandle(virtualDocument, virtualSelection);
			if(password != null) ((ArchiveBase)handle.getArchive()).setPassword(password);
			handle.getArchive().forgetDocument(virtualSelection);
			cursor = handle.getArchive().queryChildDocuments(virtualDocument, virtualSortOrder, virtualProjection);
		}
		finally {releaseHandle(handle);}

		return cursor;
	}

	public final boolean isChildDocument(String parentDocumentId, String documentId)
	{
		ArchiveHandle handle = null;

		try
		{
			handle = acquireHandle(documentId, null);
			return handle.getArchive().isChildDocument(parentDocumentId, documentId);
		}
		catch(FileNotFoundException e) {throw new IllegalStateException((Throwable)e);}
		finally {releaseHandle(handle);}
	}

	public final ArchiveHandle getArchiveHandle(String virtualDocument, String subDocument) throws FileNotFoundException
	{
		DialogConfirmDeleteBinding key;
		boolean isNestedSupport;
		Uri notificationUri;
		File file = null;

		try
		{
			key = DialogConfirmDeleteBinding.parse(virtualDocument, this.separator);
			// An id is nested when the separator occurs at least twice: for X<sep>A<sep>B the
			// first and last separator positions differ, while for X<sep>A they are the same.
			isNestedSupport = DialogConfirmDeleteBinding.isArchiveDocument(virtualDocument, this.separator) && virtualDocument.indexOf(this.separator) != virtualDocument.lastIndexOf(this.separator);
			// A cached handle is returned as it is, so subDocument only matters when the handle is
			// first built.
			if(this.cache.get((String)key.archiveId) != null) return (ArchiveHandle)this.cache.get((String)key.archiveId);

			String archivePath = null;
			if(isNestedSupport)
			{
				notificationUri = null;
			}
			else
			{
				// Only top-level archives are looked up in the provider. The mime type must be an
				// archive type, and the path column may be absent; in that case file stays null
				// and getArchive copies the bytes instead.
				Cursor cursorx = this.provider.queryDocumentInfo((String)key.archiveId, new String[]{"mime_type", "path"});
				cursorx.moveToFirst();
				if(!isSupportedMime(cursorx.getString(cursorx.getColumnIndex("mime_type"))))
				{
					throw new IllegalArgumentException("Unsupported archive type.");
				}
				else
				{
					int pathIndex = cursorx.getColumnIndex("path");
					if(pathIndex != -1)
					{
						archivePath = cursorx.getString(pathIndex);
					}

					notificationUri = cursorx.getNotificationUri();
					file = archivePath != null? new File(archivePath) : null;
				}
			}

			ArchiveHandle handle = new ArchiveHandle(this.provider, file, key, this.separator, notificationUri, subDocument);
			if(isNestedSupport)
			{
				// lastIndexOf(0) searches for character zero, which is the separator. For
				// X<sep>A<sep>B this gives parentDocument X<sep>A and parentArchive X, and X is
				// the cache key whose handle is used.
				String parentDocument = virtualDocument.substring(0, virtualDocument.lastIndexOf(0));
				int archiveSeparatorLocation = parentDocument.lastIndexOf(0);
				String parentArchive = parentDocument.substring(0, archiveSeparatorLocation);
				handle.parentArchive = ((ArchiveHandle)this.cache.get(parentArchive)).getArchive();
			}

			if(notificationUri != null)
			{
				// The observer drops the entry only if the entry still holds this handle, so a
				// change reported after the entry was replaced does not close the newer archive.
				this.provider.getContext().getContentResolver().registerContentObserver(notificationUri, false, new ContentObserver((Handler)null)
				{
					@Override
					public final void onChange(boolean selfChange, Uri uri)
					{
						synchronized(DocumentArchiveHelper.this.cache)
						{
							if((ArchiveHandle)DocumentArchiveHelper.this.cache.get((String)key.archiveId) == handle)
							{
								DocumentArchiveHelper.this.cache.remove((String)key.archiveId);
							}
						}
					}
				});
			}

			// Putting a new entry may evict the least recently used handle, which closes that
			// handle's archive.
			this.cache.put((String)key.archiveId, handle);
			return handle;
		}
		catch(IOException e) {throw new IllegalStateException((Throwable)e);}
	}

	@Override
	public final void close()
	{
		synchronized(this.cache)
		{
			this.cache.evictAll();
			return;
		}
	}

	public final ArchiveHandle acquireHandle(
			String virtualDocument, String subDocument)
			throws FileNotFoundException
	{
		// Lookup and locking happen under the cache monitor, so an entry cannot be evicted and
		// closed between being found and being read-locked.
		synchronized(this.cache)
		{
			ArchiveHandle handle = this.getArchiveHandle(virtualDocument, subDocument);
			handle.lock.readLock().lock();
			return handle;
		}
	}

	public final ParcelFileDescriptor openDocument(
			String virtualDocument, String mode, CancellationSignal signal, Uri uri)
			throws FileNotFoundException
	{
		ArchiveHandle handle = null;

		// A null uri means there is no sub-document; otherwise the uri's sub-document part names
		// the entry to open.
		String subDocument = uri == null? null : SubDocumentUris.getSubDocument(new UriSource(uri));
		ParcelFileDescriptor descriptor;
		try
		{
			handle = this.acquireHandle(virtualDocument, subDocument);
			handle.getArchive().forgetDocument(subDocument);
			descriptor = handle.getArchive().openDocument(virtualDocument, mode, signal, subDocument);
		}
		finally {releaseHandle(handle);}
		return descriptor;
	}

	//--------------------缓存------------------------
	public static final class ArchiveLruCache extends LruCache
	{
		public ArchiveLruCache() {super(4);}//最大只能缓存4个

		@Override
		public final void entryRemoved(
				boolean evicted, Object key, Object oldValue, Object newValue)
		{
			String keyString = (String)key;
			ArchiveHandle oldValue2 = (ArchiveHandle)oldValue;
			ArchiveHandle newHandle = (ArchiveHandle)newValue;

			// This runs alike for eviction, removal, evictAll and replacement. The write lock
			// waits until every reader from acquireHandle has released, then the archive is closed
			// and any failure is only logged.
			oldValue2.lock.writeLock().lock();
			try
			{
				oldValue2.getArchive().close();
			}
			catch(FileNotFoundException e)
			{
				Log.e("DocumentArchiveHelper", "Failed to close an archive as it no longer exists.");
			}
			catch(IOException e)
			{
				Log.e("DocumentArchiveHelper", "Failed to close an archive because io exception.");
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				oldValue2.lock.writeLock().unlock();
			}
		}
	}

	//------------------缓存数据--------------------------
	public static final class ArchiveHandle
	{
		public final DocumentIds provider;
		public final File file;
		public final DialogConfirmDeleteBinding documentKey;
		public final char separator;
		public final Uri uri;
		public final String path;

		public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
		public final ArchiveOpener opener = new ArchiveOpener();
		public DocumentsBackend archive;
		public DocumentsBackend parentArchive = null;

		public ArchiveHandle(DocumentIds provider, File file, DialogConfirmDeleteBinding documentKey, char separator, Uri uri, String path)
		{
			this.provider = provider;
			this.file = file;
			this.documentKey = documentKey;
			this.separator = separator;
			this.uri = uri;
			this.path = path;
			this.archive = null;
		}

		public final synchronized DocumentsBackend getArchive() throws FileNotFoundException
		{
			boolean noArchive = this.archive == null;
			// The archive is opened once and kept; if opening fails, archive stays null, so the
			// next call tries again.
			if(!noArchive) return this.archive;

			try
			{
				// A readable file on disk is opened directly as a top-level archive.
				if(this.file != null && this.file.canRead())
				{
					this.archive = this.opener.openArchive(
							this.provider.getContext(),
							this.file, (String)this.documentKey.archiveId, (char)this.separator,
							this.uri, false);
				}
				else
				{
					// Otherwise the bytes come from the parent archive for nested ids, or from the
					// provider with the sub-document path carried on a placeholder uri.
					// openFromDescriptor then copies them into a snapshot.
					if(this.parentArchive != null) this.parentArchive.forgetDocument(this.path);

					ArchiveOpener archiveOpener = this.opener;
					Context context = this.provider.getContext();
					DocumentsBackend parent = this.parentArchive;
					ParcelFileDescriptor descriptor;
					if(parent != null)
					{
						descriptor = parent.openDocument((String)this.documentKey.archiveId, "r", null, this.path);
						Objects.requireNonNull(descriptor);
					}
					else
					{
						descriptor = this.provider.openDocument((String)this.documentKey.archiveId, "r", null,
								SubDocumentUris.appendSubDocument(Uri.parse("explorer://temp"), this.path, false));
					}
					this.archive = archiveOpener.openFromDescriptor(context, descriptor,
							(String)this.documentKey.archiveId,
							(char)this.separator, this.uri);
				}
			}
			catch(IOException e) {throw new IllegalStateException((Throwable)e);}

			DocumentsBackend result = this.archive;
			// Null means no handler accepted the data or copying it failed.
			if(result == null) {throw new IllegalStateException("not support this type");}
			else {return result;}
		}
	}
}
