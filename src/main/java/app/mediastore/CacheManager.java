/*
 * Holds one CacheStore per file type, created by reflection in a fixed order, plus a shared
 * database handle counted by openCount; release closes the database when the count falls to zero.
 */
package app.mediastore;

import android.database.sqlite.SQLiteDatabase;

import ioutil.IoUtils;

import java.util.ArrayList;

public final class CacheManager
{
	public SQLiteDatabase database;
	public final ArrayList<CacheStore> stores = new ArrayList();
	
	public int openCount = 0;
	
	
	public CacheManager()
	{
		this.register(DirectoryCache.class);
		this.register(ImageCache.class);
		this.register(AudioCache.class);
		this.register(VideoCache.class);
		this.register(ApkCache.class);
		this.register(ArchiveCache.class);
		this.register(TextCache.class);
		this.register(OthersCache.class);
	}
	
	
	/**
	 * Maps a numeric type code to its name, e.g. 3 gives "image" and 1000 gives "others"; any
	 * unlisted code throws IllegalArgumentException.
	 */
	public static String typeName(int type)
	{
		String typeName;
		switch(type)
		{
			case 3:
				typeName = "image";
				break;
			
			case 1:
				typeName = "audio";
				break;
			
			case 2:
				typeName = "video";
				break;
			
			case 5:
				typeName = "apk";
				break;
			
			case 4:
				typeName = "text";
				break;
			
			case 6:
				typeName = "archive";
				break;
			
			case 0:
				typeName = "directory";
				break;
			
			case 1000:
				typeName = "others";
				break;
			
			default:
				throw new IllegalArgumentException("invalid type[" + type + "]");
		}
		
		return typeName;
	}
	
	
	public final void register(Class<? extends CacheStore> clazz)
	{
		try
		{
			// newInstance needs a public no-argument constructor; a failure is rethrown as
			// IllegalStateException, so constructing the manager fails.
			CacheStore store = clazz.newInstance();
			this.stores.add(store);
		}
		catch(IllegalAccessException | InstantiationException e)
		{
			throw new IllegalStateException(e);
		}
	}
	
	
	public final void release()
	{
		synchronized(CacheManager.this)
		{
			// Extra releases after the count reaches zero, or with no database, return without
			// changing anything.
			if(this.openCount == 0 || this.database == null)
				return;
			
			if(--this.openCount == 0)
			{
				IoUtils.closeDatabase(this.database);
				this.database = null;
			}
		}
	}
}
