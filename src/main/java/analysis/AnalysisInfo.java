package analysis;

/**
 * One grouping of the installed apps found by the app analyzer (by SDK, installer, ABI, signature
 * or install location); the detail panel draws its groups as pie slices.
 */
public interface AnalysisInfo {
}
