/*
 * Adds every reported size change to totalSize. When a group reports with the flag set, it
 * detaches from that group and removes it from files.
 */
package app.analyze;

import app.model.AnalyzeGroup;

import java.util.ArrayList;

public final class FileListSizeCollector implements AnalyzeGroup.GroupListener {

  public long totalSize = 0L;
  public final ArrayList<AnalyzeGroup> files = new ArrayList<>();

  @Override
  public final void onSizeChanged(long j, boolean z, AnalyzeGroup analyzeGroup) {
    this.totalSize += j;
    if (z) {
      analyzeGroup.removeListener(this);
      this.files.remove(analyzeGroup);
    }
  }
}
