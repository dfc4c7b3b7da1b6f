/*
 * Orders groups by size, largest first, by swapping the arguments to Long.compare.
 */
package app.analyze;

import app.model.AnalyzeGroup;

import java.util.Comparator;

public final class SizeDescComparator implements Comparator {
  @Override
  public final int compare(Object obj, Object obj2) {
    final AnalyzeGroup analyzeGroup = (AnalyzeGroup) obj;
    return Long.compare(((AnalyzeGroup) obj2).size, analyzeGroup.size);
  }
}
