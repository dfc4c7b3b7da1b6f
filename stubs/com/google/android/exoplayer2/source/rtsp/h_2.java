/* Stand-in for ExoPlayer RTSP internals under their shrunk names (the exoplayer-rtsp module is not in the build, and it keeps these package-private): the members the app calls. */
package com.google.android.exoplayer2.source.rtsp;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/** RTSP message parsing helpers. */
public final class h_2 {
    /** A status line: version, code, reason. */
    public static final Pattern b = Pattern.compile("RTSP/1\\.0 (\\d+) (.+)");
    /** A Session header: id and optional timeout. */
    public static final Pattern d = Pattern.compile("([\\w$\\-_.+]+)(?:;\\s?timeout=(\\d+))?");
    /** The line break between message lines. */
    public static final String h = "\r\n";
    private static final String[] METHODS = {"", "ANNOUNCE", "DESCRIBE", "GET_PARAMETER", "OPTIONS", "PAUSE", "PLAY",
            "PLAY_NOTIFY", "RECORD", "REDIRECT", "SETUP", "SET_PARAMETER", "TEARDOWN"};

    private h_2() {
    }

    /** The method ids of a Public header. */
    public static List<Integer> a(String publicHeader) {
        List<Integer> methods = new ArrayList<>();
        if (publicHeader == null) {
            return methods;
        }
        for (String name : publicHeader.split(",\\s?")) {
            for (int i = 1; i < METHODS.length; i++) {
                if (METHODS[i].equals(name.trim())) {
                    methods.add(i);
                }
            }
        }
        return methods;
    }

    /** The authentication scheme and parameters of a WWW-Authenticate header. */
    public static String b(String authenticateHeader) {
        return authenticateHeader.trim();
    }

    /** A method id's name. */
    public static String c(int method) {
        return METHODS[method];
    }
}
