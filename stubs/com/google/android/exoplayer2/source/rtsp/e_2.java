/* Stand-in for ExoPlayer RTSP internals under their shrunk names (the exoplayer-rtsp module is not in the build, and it keeps these package-private): the members the app calls. */
package com.google.android.exoplayer2.source.rtsp;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** RTSP message headers; names match without regard to case. */
public final class e_2 {
    private final Map<String, String> headers;

    public e_2(a_2 builder) {
        headers = new LinkedHashMap<>(builder.headers);
    }

    /** The header's value, or null. */
    public String b(String name) {
        return headers.get(name.toLowerCase(Locale.ROOT));
    }

    /** Collects headers. */
    public static final class a_2 {
        final Map<String, String> headers = new LinkedHashMap<>();

        public a_2 a(String name, String value) {
            headers.put(name.trim().toLowerCase(Locale.ROOT), value.trim());
            return this;
        }
    }
}
