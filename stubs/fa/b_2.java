package fa;

/** Stand-in for Crashlytics' analytics listener under its shrunk name: where events go (a, b). */
public class b_2 {
    public ha.c_2 a;
    public ha.d_2 b;
}
