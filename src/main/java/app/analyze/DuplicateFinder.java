/*
 * Finds duplicate files by MD5 hash. Md5Task workers each take a per-thread Md5Buffer from
 * buffers, hash their files into its local map, then merge the results into hashBuckets under a
 * lock. sizeBuckets is keyed by FileKey, which combines length and extension. As a GroupListener,
 * the finder adds reported bytes to scannedBytes and counts down pendingCount. Setting finished
 * makes addToBucket ignore further additions. DuplicateGroup wraps one file list as a header row
 * with a negative position, and its children are per-file rows that share the same lists.
 */
package app.analyze;

import android.util.Log;

import app.model.AnalyzeGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.clean.PathPrefixes;

public final class DuplicateFinder implements AnalyzeGroup.GroupListener {

  public HashMap<FileKey, List<AnalyzeGroup>> sizeBuckets;
  public HashMap<String, List<AnalyzeGroup>> hashBuckets;
  public ArrayList pendingGroups;
  public ArrayList failedFiles;
  public int bufferSize;
  public boolean cancelled;
  public boolean finished;
  public long scannedBytes;
  public int pendingCount;
  /**
   * Holds one Md5Buffer per thread, created on first get with the current bufferSize (1 MiB by
   * default), so concurrent Md5Tasks never share a read buffer.
   */
  public final ThreadLocal buffers;

  public DuplicateFinder() {
    this.sizeBuckets = new HashMap<>();
    this.hashBuckets = new HashMap<>();
    this.pendingGroups = new ArrayList();
    this.failedFiles = new ArrayList();
    this.bufferSize = 1048576;
    this.cancelled = false;
    this.finished = false;
    this.scannedBytes = 0L;
    this.pendingCount = 0;
    this.buffers =
        new ThreadLocal() {
          @Override
          public final Object initialValue() {
            return new Md5Buffer(bufferSize);
          }
        };
  }

  /**
   * Returns hashBuckets at once when cancelled. Otherwise it stores a non-null listener in
   * failedFiles and returns null.
   */
  public final HashMap queueFinish(FinishListener finishListener) {
    if (this.cancelled) {
      return this.hashBuckets;
    }
    if (finishListener != null) {
      this.failedFiles.add(finishListener);
    }
    return null;
  }

  /**
   * Appends obj2 to the list stored under obj, creating the list on first use, and does nothing
   * once finished is set. The method has no lock of its own. Md5Task calls it on a thread-local
   * map, and on the shared hashBuckets only inside its class lock.
   */
  public final void addToBucket(Object obj, Object obj2, HashMap hashMap) {
    if (this.finished) {
      return;
    }
    List list = (List) hashMap.get(obj);
    if (list == null) {
      list = new ArrayList();
    }
    list.add(obj2);
    hashMap.put(obj, list);
  }

  @Override
  public final void onSizeChanged(long j, boolean z, AnalyzeGroup analyzeGroup) {
    // Each report adds j to scannedBytes and lowers pendingCount by one. When z is set, the finder
    // also detaches from that group.
    this.scannedBytes += j;
    --this.pendingCount;
    if (z) {
      analyzeGroup.removeListener(this);
    }
  }

  public static final class FlagHolder {
    public boolean expanded = false;
  }

  public static final class Md5Buffer {
    public final byte[] buffer;
    public HashMap hashCache = new HashMap();

    public Md5Buffer(int bufferSize) {
      Log.d("AnalyzeRepeatFile", "Md5BufferWrapper: new obj");
      buffer = new byte[bufferSize];
    }
  }

  public interface FinishListener {
    void onFinish();
  }

  public static final class FileKey {
    public final long length;
    public final String extension;

    public FileKey(String name, long length) {
      this.length = length;
      // The extension is everything from the first dot onward. So "a.tar.gz" gives ".tar.gz", and
      // a name with no dot gives the empty string.
      int i = name.indexOf(".");
      this.extension = i >= 0 ? name.substring(i) : "";
    }

    @Override
    public final boolean equals(Object obj) {
      return obj instanceof FileKey
          && ((FileKey) obj).extension.equals(extension)
          && ((FileKey) obj).length == length;
    }

    @Override
    public final int hashCode() {
      // Shift binds tighter than xor, so this is (extension hash >> 24) ^ low 32 bits of length.
      // Keys that are equal share extension and length, so they hash alike.
      return extension.hashCode() >> 24 ^ (int) length;
    }
  }

  /**
   * A negative position marks the header, and a non-negative one marks the row for
   * files[position]. Children share the same files, checked and flag objects, so a child's check
   * is visible through its header.
   */
  public static final class DuplicateGroup {

    public final List<AnalyzeGroup> files;
    public final List<Boolean> checked;
    public final FlagHolder flag;
    public final String key;
    public long cachedSize;
    public String cachedKey;
    public ArrayList children;
    public int position;

    public DuplicateGroup(
        int position, List<AnalyzeGroup> files, List<Boolean> checked, FlagHolder flag, String key) {
      this.position = position;
      this.files = files;
      this.checked = checked;
      this.flag = flag;
      this.key = key;
    }

    /**
     * Rebuilds the children when the file count has changed. Otherwise it only renumbers
     * positions, so each child still points at its own file.
     */
    public final List<DuplicateGroup> getChildren() {
      if (children == null) children = new ArrayList(count());
      if (children.size() != count()) {
        children.clear();
        for (int i = 0; i < count(); i++) children.add(new DuplicateGroup(i, files, checked, flag, key));
      } else {
        for (int i = 0; i < children.size(); i++) ((DuplicateGroup) children.get(i)).position = i;
      }
      return children;
    }

    public final int count() {
      return files.size();
    }

    public final AnalyzeGroup currentFile() {
      if (!isGroup() && position < count()) return (AnalyzeGroup) files.get(position);
      return null;
    }

    public final long totalSize() {
      // A header sums every file's size, and a row takes its own file's size. A cached value of
      // zero is computed again on each call.
      if (cachedSize == 0L) {
        if (isGroup()) {
          for (Iterator it = files.iterator(); it.hasNext(); ) {
            cachedSize += ((AnalyzeGroup) it.next()).size;
          }
        } else {
          cachedSize = ((AnalyzeGroup) files.get(position)).size;
        }
      }
      return cachedSize;
    }

    public final boolean isAllChecked() {
      // A header is fully checked only when every flag is true, which includes an empty list.
      if (isGroup()) {
        Iterator it = checked.iterator();
        while (it.hasNext()) if (!((Boolean) it.next()).booleanValue()) return false;
        return true;
      } else {
        return ((Boolean) checked.get(position)).booleanValue();
      }
    }

    public final boolean isGroup() {
      return position < 0;
    }

    /**
     * Clears the caches, then resizes checked to match files: it pads with FALSE or drops the
     * surplus from the front. For example, 3 files and 5 flags removes the first 2. It then clears
     * the flags (all of them for a header, only its own for a row) and renumbers the children.
     */
    public final void reset() {
      cachedSize = 0L;
      cachedKey = null;
      if (checked.size() != count()) {
        int diff = count() - checked.size();
        if (diff > 0) {
          for (int i = 0; i < diff; i++) checked.add(Boolean.FALSE);
        } else {
          diff = -diff;
          if (diff > 0) checked.subList(0, diff).clear();
        }
      }
      setChecked(false);
      if (isGroup() && children != null) {
        for (int i = 0; i < children.size(); i++) {
          ((DuplicateGroup) children.get(i)).position = i;
        }
      }
    }

    public final void setChecked(boolean value) {
      if (isGroup()) Collections.fill(checked, value);
      else checked.set(position, value);
    }

    // Paths containing "cache" or "temp" never match; otherwise a known prefix decides.
    public final boolean isCacheLike() {
      // Only a row with a valid position is tested, so a header always returns false.
      if (position >= 0 && position < files.size()) {
        String path = ((AnalyzeGroup) files.get(position)).getPath().toLowerCase();
        if (path.contains("cache") || path.contains("temp")) return false;
        String lowerPath = path.toLowerCase();
        for (String prefix : PathPrefixes.prefixes) {
          if (lowerPath.startsWith(prefix)) return true;
        }
      }
      return false;
    }
  }
}
