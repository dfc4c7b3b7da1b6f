package ca;

/**
 * Stand-in for Firebase's analytics connector under its shrunk name (Firebase is a cloud service
 * not reachable here): registers a listener for one event origin, or gives null when that origin
 * already has one.
 */
public interface a_2 {
    b_2 f(String origin, Object listener);
}
