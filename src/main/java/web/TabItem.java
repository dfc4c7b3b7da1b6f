/*
 * An immutable pair typed as Object, so readers must cast host and tab to their real types.
 */
package web;

/**
 * One row of the browser's tab list: the activity that hosts the tabs and the tab the row stands
 * for.
 */
public final class TabItem {
    public final Object host;
    public final Object tab;

    public TabItem(Object host, Object tab) {
        this.host = host;
        this.tab = tab;
    }
}
