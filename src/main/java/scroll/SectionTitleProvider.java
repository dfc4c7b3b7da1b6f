/*
 * Lets a list name the section each row belongs to, for the fast-scroll bubble.
 */
package scroll;

/**
 * A list that names the section a row belongs to, for the fast-scroll bubble.
 */
public interface SectionTitleProvider {
    String getSectionTitle(int position);
}
