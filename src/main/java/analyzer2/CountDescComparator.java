/*
 * Orders GroupedApps.Group objects by sdkVersion, highest first, by negating Integer.compare; any
 * other element type throws ClassCastException.
 */
package analyzer2;

import analysis.GroupedApps;

import java.util.Comparator;

public final class CountDescComparator implements Comparator {

	@Override
	public final int compare(Object first, Object second) {
		return -Integer.compare(((GroupedApps.Group) first).sdkVersion, ((GroupedApps.Group) second).sdkVersion);
	}
}
