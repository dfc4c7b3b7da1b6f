/* Stand-in for androidx Fragment's strict-mode Violation under its shrunk name (the served fragment version has no strict mode). */
package f1;

/** A fragment policy that the app broke. */
public class m_2 extends RuntimeException {
    public m_2(String message) {
        super(message);
    }
}
