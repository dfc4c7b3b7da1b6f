/*
 * Orders duplicate groups by totalSize, largest first, by comparing the second argument against
 * the first.
 */
package app.analyze;

import java.util.Comparator;

public final class DuplicateGroupSizeComparator
    implements Comparator {
  @Override
  public final int compare(Object obj, Object obj2) {
    DuplicateFinder.DuplicateGroup duplicateGroup = (DuplicateFinder.DuplicateGroup) obj;
    DuplicateFinder.DuplicateGroup duplicateGroup2 = (DuplicateFinder.DuplicateGroup) obj2;
    int comparison = Long.compare(duplicateGroup2.totalSize(), duplicateGroup.totalSize());
    return comparison;
  }
}
