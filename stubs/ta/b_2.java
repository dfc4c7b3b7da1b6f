package ta;

/** Stand-in for the Firebase encoders' EncodingException under its shrunk name. */
public class b_2 extends Exception {
    public b_2(String message) {
        super(message);
    }
}
