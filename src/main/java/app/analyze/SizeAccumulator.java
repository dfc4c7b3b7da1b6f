/*
 * Keeps a running total of the sizes reported by the groups it listens to. When a group reports
 * with the flag set, it detaches from that group and removes it from items.
 */
package app.analyze;

import app.model.AnalyzeGroup;

import java.util.ArrayList;

public final class SizeAccumulator implements AnalyzeGroup.GroupListener {
  public ArrayList selectedItems;
  public long totalSize = 0L;
  public ArrayList<AnalyzeGroup> items = new ArrayList<>();

  @Override
  public final void onSizeChanged(long j, boolean z, AnalyzeGroup analyzeGroup) {
    this.totalSize += j;
    if (z) {
      analyzeGroup.removeListener(this);
      // Removing the same index from selectedItems keeps the two lists aligned position by
      // position.
      int indexOf = this.items.indexOf(analyzeGroup);
      if (indexOf >= 0 && indexOf < this.items.size()) {
        this.items.remove(indexOf);
        ArrayList arrayList = this.selectedItems;
        if (arrayList != null) {
          arrayList.remove(indexOf);
        }
      }
    }
  }
}
