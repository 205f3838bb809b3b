package app.http;

/** An address to try: a host (name or IP) and a port, -1 for the default one. */
public class HostPort {
    public String host;
    public int port;

    public HostPort(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public String toString() {
        // A port of -1 prints as the bare host, e.g. "h", never "h:-1".
        return port == -1 ? host : host + ":" + port;
    }
}
