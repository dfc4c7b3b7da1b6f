package notification;

/** The foreground notification of a running server service, made by the service itself. */
public interface ServiceNotifier {
}
