/*
 * Answers the FTP server screen from FtpServerService's static state and the platform network
 * APIs. isConnected checks the transports of the active network. getAddress reads the port from
 * the server's listener named "default" and pairs it with the first IPv4 address found on any
 * non-loopback interface that is up.
 */
package app.files;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.apache.ftpserver.impl.DefaultFtpServer;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import net.zalneren.FtpServerService;

/**
 * State of the app's FTP server for its screen: whether it runs, whether the device is on a local
 * network (Wi-Fi or Ethernet) where others can reach it, and the ftp:// address to give them.
 */
public final class ServerUtils {

    private ServerUtils() {
    }

    public static boolean isRunning(Context context) {
        // The state comes from the service; the context is not read.
        return FtpServerService.isServerRunning();
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;
        // With no active network there are no capabilities, which reads as not connected.
        NetworkCapabilities caps = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return caps != null && (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
    }

    /** "ftp://address:port" of the running server, or "" when it is not running or has no address. */
    public static String getAddress(Context context) {
        // instanceof is false for null as well, so a stopped server gives "".
        if (!(FtpServerService.server instanceof DefaultFtpServer)) return "";
        int port = ((DefaultFtpServer) FtpServerService.server).getListener("default").getPort();
        try {
            for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!network.isUp() || network.isLoopback()) continue;
                for (InetAddress address : Collections.list(network.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return "ftp://" + address.getHostAddress() + ":" + port;
                    }
                }
            }
        } catch (Exception ignored) {
            // No interfaces to list: no address to show.
        }
        return "";
    }
}
