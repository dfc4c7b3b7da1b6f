/*
 * Carries one history, bookmark or grid row between BrowserDao and its callers, with flags and
 * time unpacked by BrowserDao.rowOf.
 */
package browser;

public final class BrowserRecord {
    public String title;
    public String url;
    public long flags;
    /**
     * Final, so only the full constructor can set it; the no-argument constructor leaves it at -1.
     */
    public final int ordinal;
    public int type; // 1: grid 2:bookmark 0:history
    public Boolean flagOne;
    public Boolean flagTwo;
    public long time;

    public BrowserRecord() {
        this.flags = 0L;
        this.title = null;
        this.url = null;
        this.ordinal = -1;
        this.type = -1;
        this.flagOne = null;
        this.time = 0L;
    }

    public BrowserRecord(String title, String url, int ordinal, int type, Boolean flagOne, Boolean flagTwo, long time) {
        this.title = title;
        this.url = url;
        this.flags = 0L;
        this.ordinal = ordinal;
        this.type = type;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.time = time;
    }
}
