package ia;

/** Stand-in for Crashlytics' breadcrumb handler under its shrunk name. */
public interface a_2 {
}
