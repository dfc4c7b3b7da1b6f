/*
 * Adds up analyzed bytes into six categories (images, videos, audio, documents, APKs, others) and
 * turns the totals into chart entries. The constructor maps each extension list to a category
 * index. Groups then report size changes through onSizeChanged. That method classifies the group's
 * path key, adds the bytes to sizeData and rebuilds entries. Index 5 collects anything no list
 * matched.
 */
package app.analyze;

import strings.StringUtils;

import android.util.Pair;

import analyzer.ExtensionLists;
import analyzer.ViewerState;

import com.zenvevan.file.manager.R;

import format.FileSizeFormatter;

import app.model.AnalyzeGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public final class AnalyzeOverview implements AnalyzeGroup.GroupListener {

  /**
   * Indexed in step with CATEGORY_LABELS and sizeData.
   */
  public static final int[] CATEGORY_COLORS = {
    R.color.md_blue_400,
    R.color.md_deep_purple_400,
    R.color.md_deep_orange_400,
    R.color.md_pink_400,
    R.color.md_deep_orange_400,
    R.color.md_blue_grey_400,
  };
  public static final String[] CATEGORY_LABELS = {
    ViewerState.loadString(R.string.fa_root_images) + " ",
    ViewerState.loadString(R.string.fa_root_videos) + " ",
    ViewerState.loadString(R.string.fa_root_audio) + " ",
    ViewerState.loadString(R.string.fa_root_documents) + " ",
    ViewerState.loadString(R.string.fa_root_apk) + " ",
    ViewerState.loadString(R.string.fa_others) + " ",
  };
  /**
   * Bytes per category. Its length of 6 matches CATEGORY_LABELS, so refreshEntries can use the
   * same index for both.
   */
  public final long[] sizeData;
  public final ArrayList entries;
  public final HashMap extensionToCategory;
  public final String rootPath;

  public AnalyzeOverview(final String rootPath) {
    this.rootPath = rootPath;
    long[] newLongArray = new long[6];
    Arrays.fill(newLongArray, 0L);
    sizeData = newLongArray;
    entries = new ArrayList();
    extensionToCategory = new HashMap();
    mapExtensions(0, ExtensionLists.IMAGES);
    mapExtensions(1, ExtensionLists.VIDEOS);
    mapExtensions(2, ExtensionLists.AUDIO);
    mapExtensions(3, ExtensionLists.DOCUMENTS);
    mapExtensions(4, ExtensionLists.APKS);
  }

  public final void mapExtensions(int index, String extensions) {
    HashMap hashMap = this.extensionToCategory;
    for (String ext : extensions.split("\n")) {
      if (ext.contains("*")) {
        int prefixLength = ext.indexOf("/");
        if (prefixLength > -1) {
          String prefix = ext.substring(0, prefixLength);
          hashMap.put(prefix, index);
        }
      } else {
        hashMap.put(ext, index);
      }
    }
  }

  /**
   * Tries the exact key first, then the part before the first "/", and finally falls back to index
   * 5. For example, if "x/y" is unmapped but "x" maps to 1, the bytes go to sizeData[1]. The
   * compound assignment narrows the double into the long slot.
   */
  public final void addSize(String path, double size) {
    Integer type = (Integer) this.extensionToCategory.get(path);
    if (type == null || type < 0) {
      int prefixLength = path.indexOf("/");
      if (prefixLength > -1) {
        type = (Integer) this.extensionToCategory.get(path.substring(0, prefixLength));
      }
    }
    if (type == null || type < 0) {
      type = 5;
    }
    this.sizeData[type] += size;
  }

  @Override
  public final void onSizeChanged(long l, boolean destroyed, AnalyzeGroup analyzeGroup) {
    // Classifies the bytes by the key derived from the group's path, then rebuilds entries after
    // every report so the pairs match sizeData.
    addSize(FileSizeFormatter.categoryKey(analyzeGroup.path), l);
    if (destroyed) {
      analyzeGroup.removeListener(this);
    }
    refreshEntries();
  }

  /**
   * Rebuilds the list while holding its monitor, so code that also synchronizes on entries never
   * sees it half filled.
   */
  public final void refreshEntries() {
    synchronized (this.entries) {
      this.entries.clear();
      for (int i = 0; i < this.sizeData.length; i++) {
        this.entries.add(new Pair((float)this.sizeData[i], CATEGORY_LABELS[i]
                        + " " + FileSizeFormatter.formatSize(this.sizeData[i])));
      }
    }
  }

  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder();
    // Each formatted count is followed by a comma, including the last one.
    for (long formatNumber : this.sizeData) {
      builder.append(FileSizeFormatter.formatNumber(formatNumber));
      builder.append(",");
    }
    StringBuilder result = StringUtils.startBuilder("AnalyzeOverview{sizeData=");
    result.append(builder.toString());
    result.append('}');
    return result.toString();
  }
}
