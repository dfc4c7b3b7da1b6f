package fa;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Crashlytics' deferred analytics proxy under its shrunk name: the event logger (a)
 * and breadcrumb receiver (b) once analytics is there, and the handlers queued before (c).
 */
public class a_2 {
    public ha.c_2 a;
    public ha.d_2 b;
    public final List<ia.a_2> c = new ArrayList<>();
}
