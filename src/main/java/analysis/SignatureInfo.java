/*
 * Maps each first-signer signature algorithm name to the package names signed with it.
 */
package analysis;

import java.util.HashMap;
import java.util.List;

/**
 * The apps' package names keyed by signature algorithm of the first signer.
 */
public final class SignatureInfo implements AnalysisInfo {
    public final HashMap<String, List<String>> groups = new HashMap<>();
}
