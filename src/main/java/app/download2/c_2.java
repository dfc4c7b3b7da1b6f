package app.download2;

/** Malformed NDR data. */
public class c_2 extends Exception {
    public c_2(String message) {
        super(message);
    }
}
