/* Stand-in for ExoPlayer RTSP internals under their shrunk names (the exoplayer-rtsp module is not in the build, and it keeps these package-private): the members the app calls. */
package com.google.android.exoplayer2.source.rtsp;

import android.net.Uri;
import android.util.SparseArray;

import java.io.IOException;
import java.util.Map;

/** The RTSP client: its session state and pending requests. */
public abstract class d_2 {
    public Object a;
    public Uri c;
    public Object d;
    public final SparseArray<j7.j_2> g = new SparseArray<>();
    public c_2 h;
    public String j;
    public Object k;
    public String l;
    public boolean n;
    public long o = -9223372036854775807L;
    /** The error that ended the session, if any. */
    public IOException error;

    /** Sets up the next track. */
    public abstract void l();

    /** Starts playing at the position, in ms. */
    public abstract void s(long positionMs);

    /** Ends the session with the error. */
    public static void b(d_2 client, IOException error) {
        client.error = error;
    }

    /** Reads the server's responses. */
    public abstract static class b_2 {
        public d_2 this$0;

        public abstract void a(u.e_2 response);

        public abstract void b(j7.i_2 response);
    }

    /** Sends requests. */
    public abstract static class c_2 {
        public abstract j7.j_2 a(int method, String sessionId, Map<String, String> headers, Uri uri);

        public abstract void c(j7.j_2 request);

        /** Sends the last request again. */
        public abstract void b();
    }
}
