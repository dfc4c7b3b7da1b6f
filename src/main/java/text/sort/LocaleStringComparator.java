/*
 * Comparator that puts strings whose first code point is a letter or digit ahead of all others,
 * including empty strings. Within each group it orders them by the default-locale Collator.
 */
package text.sort;

import java.text.Collator;
import java.util.Comparator;

public final class LocaleStringComparator implements Comparator<String> {
    public final Collator collator = Collator.getInstance();

    @Override
    public int compare(String s1, String s2) {
        // An empty string counts as not alphanumeric, so "" and "#a" both sort after "b"; null
        // strings throw.
        boolean symbol1 = s1.length() > 0 && Character.isLetterOrDigit(s1.codePointAt(0));
        boolean symbol2 = s2.length() > 0 && Character.isLetterOrDigit(s2.codePointAt(0));
        if (symbol1 && !symbol2) return -1;
        if (!symbol1 && symbol2) return 1;
        return collator.compare(s1, s2);
    }
}
