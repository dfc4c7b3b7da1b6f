/*
 * Keeps per-extension records of which app opened files and how often, plus one default app per
 * extension, in the SQLite file FileRunner.db. One connection is shared through the static
 * database field: acquire opens it for the first holder and release closes it when the last holder
 * lets go. Callers must pair each acquire with one release and touch database only between them.
 */
package com.zenvevan.file.manager.file.runner;

import android.content.ComponentName;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.zenvevan.file.manager.FileApp;

/*
 * Database for runner
 */
public final class RunnerDatabase {
  public static final RunnerDatabaseHelper helper;
  public static SQLiteDatabase database;
  /**
   * Number of outstanding acquire calls; database is non-null only while this is above zero.
   */
  public static int refCount;

  static {
    helper = new RunnerDatabaseHelper();
    refCount = 0;
  }

  /**
   * Extra calls never push the count below zero; at zero the connection closes, e.g. acquire,
   * acquire, release keeps it open and a second release closes it.
   */
  public static synchronized void release() {
    if (refCount > 0) {
      refCount--;
    }
    if (refCount == 0) {
      if (database != null) {
        database.close();
        database = null;
      }
    }
  }

  /**
   * Only the first holder opens the database; later ones share the same connection.
   */
  public static synchronized void acquire() {
    if (refCount == 0) {
      database = helper.getWritableDatabase();
    }
    refCount++;
  }

  /**
   * Stores cn as the default for extension, writing "" for a null cn because the column is NOT
   * NULL; an empty extension stores nothing.
   */
  public static void saveDefaultRunner(String extension, ComponentName cn) {
    if (TextUtils.isEmpty(extension)) {
      return;
    }

    acquire();

    try {

      ContentValues values = new ContentValues();
      values.put("cn", cn == null ? "" : cn.flattenToString());
      values.put("extension", extension);
      database.insertWithOnConflict("default_runner", null, values, 5);

    } finally {
      release();
    }
  }

  public static final class OpenData {
    public String extension;
    public ComponentName componentName;
    public int openCount;
    public long lastOpenTime;

    @Override
    public final String toString() {
      return "OpenData{"
          + "extension='"
          + extension
          + '\''
          + ", cn="
          + componentName
          + ", openCount="
          + openCount
          + ", lastOpenTime="
          + lastOpenTime
          + '}';
    }
  }

  public static final class RunnerDatabaseHelper extends SQLiteOpenHelper {
    public RunnerDatabaseHelper() {
      super(FileApp.instance, "FileRunner.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
      // file_runner has no uniqueness constraint on extension and cn; launchApp looks the pair up
      // before inserting, while default_runner's primary key allows one row per extension.
      db.execSQL(
          "CREATE TABLE IF NOT EXISTS file_runner (_id INTEGER PRIMARY KEY AUTOINCREMENT,cn TEXT NOT NULL, extension TEXT NOT NULL, open_count INTEGER NOT NULL, last_open_time LONG NOT NULL)");
      db.execSQL(
          "CREATE TABLE IF NOT EXISTS default_runner (extension TEXT NOT NULL PRIMARY KEY, cn TEXT NOT NULL)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
  }
}
