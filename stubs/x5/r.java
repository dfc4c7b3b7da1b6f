package x5;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for datatransport's SQLite event store under its shrunk name: counts the events dropped
 * per log source and reason, and its query callback type (a_2).
 */
public class r {
    public final Map<String, Integer> dropped = new HashMap<>();

    /** A step run on a database cursor or row. */
    public interface a_2 {
        Object apply(Object input);
    }

    public synchronized void b(int count, t5.c_2.a_2 reason, String logSource) {
        String key = logSource + "/" + reason;
        Integer before = dropped.get(key);
        dropped.put(key, (before == null ? 0 : before) + count);
    }
}
