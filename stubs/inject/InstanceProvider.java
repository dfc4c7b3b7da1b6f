package inject;

/** Stand-in for Google Play's in-app update wiring: provides one instance of a type. */
public interface InstanceProvider {
    Object provide();
}
