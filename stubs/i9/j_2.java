package i9;

/** Stand-in for Crashlytics' origin event logger under its shrunk name: logs through the connector. */
public class j_2 {
    public final ca.a_2 connector;

    public j_2(ca.a_2 connector) {
        this.connector = connector;
    }
}
