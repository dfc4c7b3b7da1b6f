package ha;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Crashlytics' breadcrumb event receiver under its shrunk name: keeps its handlers. */
public class d_2 {
    public final List<ia.a_2> handlers = new ArrayList<>();

    public void b(ia.a_2 handler) {
        handlers.add(handler);
    }
}
