/*
 * Orders SdkGroups.SdkGroup objects by sdkVersion, highest first, by negating Integer.compare;
 * equal versions compare as 0.
 */
package analyzer2;

import analysis.SdkGroups;

import java.util.Comparator;

public final class SdkDescComparator implements Comparator {
	@Override
	public final int compare(Object first, Object second) {
		return -Integer.compare(((SdkGroups.SdkGroup) first).sdkVersion, ((SdkGroups.SdkGroup) second).sdkVersion);
	}
}
