/*
 * Adds every reported size change to totalSize. When a group reports with the flag set, it
 * detaches from that group and removes it from paths.
 */
package app.analyze;

import app.model.AnalyzeGroup;

import java.util.ArrayList;

public final class PathListSizeCollector implements AnalyzeGroup.GroupListener {

  public long totalSize = 0;
  public final ArrayList<AnalyzeGroup> paths = new ArrayList<>();

  @Override
  public final void onSizeChanged(long j, boolean z, AnalyzeGroup analyzeGroup) {
    totalSize += j;
    if (z) {
      analyzeGroup.removeListener(this);
      paths.remove(analyzeGroup);
    }
  }
}
