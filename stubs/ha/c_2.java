package ha;

import java.util.concurrent.TimeUnit;

/** Stand-in for Crashlytics' blocking event logger under its shrunk name: waits on the logger it wraps. */
public class c_2 {
    public final i9.j_2 logger;
    public final TimeUnit unit;

    public c_2(i9.j_2 logger, TimeUnit unit) {
        this.logger = logger;
        this.unit = unit;
    }
}
