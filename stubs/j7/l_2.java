/* Stand-in for ExoPlayer RTSP internals under their shrunk names (the exoplayer-rtsp module is not in the build): the members the app calls. */
package j7;

/** The time range of an RTSP session, from its Range header. */
public final class l_2 {
    /** A live session with no range. */
    public static final l_2 c = new l_2(null);
    public final String range;

    private l_2(String range) {
        this.range = range;
    }

    public static l_2 a(String rangeHeader) {
        // Keeps the header text unparsed, while ExoPlayer parses the npt range into start and stop
        // times.
        return new l_2(rangeHeader);
    }
}
