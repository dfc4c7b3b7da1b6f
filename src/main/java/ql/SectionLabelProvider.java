/*
 * Lets a list adapter name the section of each row for the fast-scroll bubble.
 */
package ql;

/**
 * A list adapter that names the section of each position, shown beside the fast-scroll thumb.
 */
public interface SectionLabelProvider {

    String getSectionLabel(int position);
}
