/* Stand-in for Firebase Remote Config internals (no open registry serves Firebase): the members the app calls. */
package com.google.firebase.remoteconfig.internal;

/** The config fetch handler under its shrunk name: the back-off steps in minutes, and a fetch's response. */
public final class a_2 {
    public static final int[] k = {2, 4, 8, 16, 32, 64, 128, 256};

    /** The answer to one fetch. */
    public static final class a_3 {
    }
}
