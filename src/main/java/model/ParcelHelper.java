/*
 * Moves a Connection through a Parcel as one byte array. writeToParcel captures what writeSettings
 * emits, and readFromParcel resets the connection and feeds those bytes to readSettings, so both
 * settings methods must agree on field order and format.
 */
package model;

import android.os.Parcel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Parcels a Connection as the bytes of its writeSettings, and restores it through readSettings.
 */
public final class ParcelHelper {

    private ParcelHelper() {
    }

    public static void writeToParcel(Parcel parcel, Connection connection) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            connection.writeSettings(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        parcel.writeByteArray(bytes.toByteArray());
    }

    public static void readFromParcel(Parcel parcel, Connection connection) {
        // Resetting first means a null or empty array leaves the connection at its defaults rather
        // than with stale settings.
        connection.reset();
        byte[] data = parcel.createByteArray();
        if (data == null || data.length == 0) return;
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
            connection.readSettings(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
