/*
 * Orders groups by secondarySize, largest first, by negating the ascending comparison.
 */
package app.analyze;

import app.model.AnalyzeGroup;

import java.util.Comparator;

public final class SecondarySizeDescComparator implements Comparator {
  @Override
  public final int compare(Object obj, Object obj2) {
    AnalyzeGroup analyzeGroup1 = (AnalyzeGroup) obj;
    AnalyzeGroup analyzeGroup2 = (AnalyzeGroup) obj2;
    int comparison = Long.compare(analyzeGroup1.secondarySize, analyzeGroup2.secondarySize);
    return -comparison;
  }
}
