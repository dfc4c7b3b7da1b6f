package o5;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.Reader;

/** Stand-in for the CCT log response under its shrunk name: the wait before the next upload (a, ms). */
public final class n_2 {
    public final long a;

    public n_2(long nextRequestWaitMillis) {
        this.a = nextRequestWaitMillis;
    }

    /** Reads {"nextRequestWaitMillis": n} (a number or a string); a missing value means 0. */
    public static n_2 a(Reader reader) throws IOException {
        StringBuilder text = new StringBuilder();
        char[] chunk = new char[1024];
        int read;
        while ((read = reader.read(chunk)) > 0) text.append(chunk, 0, read);
        try {
            return new n_2(new JSONObject(text.toString()).optLong("nextRequestWaitMillis", 0L));
        } catch (JSONException e) {
            throw new IOException("Malformed log response", e);
        }
    }
}
