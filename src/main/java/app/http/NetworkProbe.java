/*
 * Checks reachability by opening a plain TCP socket to the host with a three-second timeout. It
 * answers true on connect and false on any IOException, and the socket is closed in every case.
 */
package app.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/** Tells whether a host ("host" or "host:port", port 80 by default) takes a connection. */
public class NetworkProbe {
    private static final int TIMEOUT = 3000;

    public static boolean isHostReachable(String host) {
        int port = 80;
        int colon = host.lastIndexOf(':');
        // For example, "h:8080" gives host "h" and port 8080, while a host with no colon keeps
        // port 80.
        if (colon > 0) {
            port = Integer.parseInt(host.substring(colon + 1));
            host = host.substring(0, colon);
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), TIMEOUT);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
