package app.transport;

import java.io.IOException;
import java.io.Writer;
import java.net.URL;

/**
 * Stand-in for the Google datatransport CCT backend under its shrunk name (a Google telemetry
 * service, not reachable here): the request encoder (a) and read timeout (g) that the upload step
 * in {@link DispatchAdapter} uses, with its request (a_2) and response (b_2).
 */
public class d_2 {
    public final Encoder a;
    public final int g;

    public d_2(Encoder encoder, int readTimeout) {
        this.a = encoder;
        this.g = readTimeout;
    }

    /** Writes a batch of events as JSON. */
    public interface Encoder {
        void a(Object batch, Writer writer) throws ta.b_2, IOException;
    }

    /** One upload: where, what, and the API key (may be null). */
    public static final class a_2 {
        public final URL a;
        public final Object b;
        public final String c;

        public a_2(URL url, Object batch, String apiKey) {
            this.a = url;
            this.b = batch;
            this.c = apiKey;
        }
    }

    /** The server's answer: status, redirect location, and how long to wait before the next call. */
    public static final class b_2 {
        public final int a;
        public final URL b;
        public final long c;

        public b_2(int status, URL redirect, long nextRequestWaitMillis) {
            this.a = status;
            this.b = redirect;
            this.c = nextRequestWaitMillis;
        }
    }
}
