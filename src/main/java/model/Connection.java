/*
 * writeSettings and readSettings must handle the same fields in the same order, since the stream
 * carries no field names.
 */
package model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A saved connection whose settings can be written to and read back from a stream (ParcelHelper
 * parcels it this way).
 */
public interface Connection {

    void writeSettings(DataOutputStream stream) throws IOException;

    void readSettings(DataInputStream stream) throws IOException;

    /** Clears every setting back to its empty value. */
    void reset();
}
