/*
 * Finds this device's LAN IPv4 address by walking the network interfaces. The boolean form tells
 * the LAN screens whether other devices can reach this one.
 */
package app.nsd;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Local network facts for the LAN screens.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /** Whether this device has a LAN (non-loopback IPv4) address, so other devices can reach it. */
    public static boolean getIpAddress(Context context) {
        // The context is not read; the answer depends only on the interfaces.
        return localAddress() != null;
    }

    /** The first non-loopback IPv4 address of an interface that is up, or null. */
    public static InetAddress localAddress() {
        try {
            // Interfaces come in the order the system lists them, so when several networks are up
            // the first match wins.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) continue;
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) return address;
                }
            }
        } catch (Exception ignored) {
        }
        // Any failure while listing interfaces ends the search with null, the same as finding no
        // address.
        return null;
    }
}
