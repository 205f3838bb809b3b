/*
 * Robolectric tests that drive RequestSenderHolder's sender against a local HttpServer on a free
 * port. Each test builds a request, runs it, then checks the response and the stats list the
 * params collect, one entry per attempt. The single handler picks its behaviour by path: /report
 * queues bodies, /jump, /rel and /hop answer 302 with absolute, relative and other-host targets,
 * /host echoes the Host header, /busy answers 503, and any other path echoes the body. Setup also
 * points SdkConfig's probe host at this server and clears the report URL, so each test starts with
 * reporting off.
 */
package app.http;


import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class RequestSenderTest {
    private HttpServer server;
    private String base;
    /**
     * Holds bodies posted to /report; a blocking queue because the handler runs on the server's
     * thread while the test polls.
     */
    private final BlockingQueue<String> reports = new LinkedBlockingQueue<String>();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the OS pick a free port; backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String body = read(ex.getRequestBody());
                String path = ex.getRequestURI().getPath();
                // Defaults for any path: 200 with "got <body>", e.g. body "hello" answers "got
                // hello"; the branches below change the code or the answer.
                int code = 200;
                String answer = "got " + body;
                // Keeps the report body and still answers 200 with the echo.
                if (path.equals("/report")) {
                    reports.add(body);
                } else if (path.equals("/jump")) {
                    code = 302;
                    // Absolute redirect to the echo path on the same server.
                    ex.getResponseHeaders().add("Location", base + "/echo");
                } else if (path.equals("/rel")) {
                    code = 302;
                    // Relative Location that the client must resolve against the request URL to
                    // reach /echo.
                    ex.getResponseHeaders().add("Location", "/echo");
                } else if (path.equals("/hop")) {
                    code = 302;
                    ex.getResponseHeaders().add("Location", "http://localhost:" + server.getAddress().getPort() + "/host");
                } else if (path.equals("/host")) {
                    // Answers with the request's Host header instead of the body.
                    answer = ex.getRequestHeaders().getFirst("Host");
                } else if (path.equals("/busy")) {
                    // 503 with the default echo body; the busy test expects the sender to retry
                    // it.
                    code = 503;
                }
                byte[] bytes = answer.getBytes("UTF-8");
                // Length is the UTF-8 byte count, which differs from the char count for non-ASCII
                // answers.
                ex.sendResponseHeaders(code, bytes.length);
                OutputStream out = ex.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // A reachable probe host; the errors test later points it at a dead port and the same
        // refused request then yields -17 instead of -12.
        SdkConfig.setProbeHost("127.0.0.1:" + server.getAddress().getPort());
        // Reporting is off unless a test sets a URL, as the first test does.
        SdkConfig.setReportUrl(null);
    }

    @After
    public void stopServer() {
        // stop(0) waits for no open exchanges before closing.
        server.stop(0);
    }

    @Test
    public void postsBodyRetryingOnTheNextAddressAndReports() throws Exception {
        SdkConfig.init(RuntimeEnvironment.getApplication(), "retry", "user", true);
        SdkConfig.setReportUrl(base + "/report");
        // A port with nothing listening, so a connection to it is refused.
        int deadPort = freePort();
        IpCacheStore store = CacheFactory.getStore("retry", "user", RuntimeEnvironment.getApplication(), true);
        IpCacheResult.HostRecord record = new IpCacheResult.HostRecord("t1");
        record.ipList.add(new HostPort("127.0.0.1", deadPort));
        store.putHostRecord("127.0.0.1", record);
        // Sampling at 100 makes every attempt reported, which the two polls below rely on.
        store.getConfig().defaultSampleRate = 100;

        // params collects one stats entry per attempt while the request runs.
        HttpRequestParams params = RequestSender.buildRequest(base + "/echo?a=1", "hello".getBytes("UTF-8"));
        RequestResponse response = RequestSenderHolder.getInstance().request(params);

        assertEquals(0, response.errorCode);
        assertEquals("got hello", new String(response.data, "UTF-8"));
        assertTrue(response.totalTime >= response.connectTime);
        // Two attempts: the cached dead address first, failing with -12, then the original URL.
        assertEquals(2, params.stats.size());
        assertEquals(deadPort, params.stats.get(0).accessIp.port);
        assertEquals(-12, params.stats.get(0).errorCode);
        // The successful attempt records the URL as requested, query string included.
        assertEquals(base + "/echo?a=1", params.stats.get(1).url);
        // both attempts are reported (sampling at 100%)
        boolean failureReported = false;
        for (int i = 0; i < 2; i++) {
            // Waits up to 10 s per report; on a timeout null reaches new JSONObject, which throws
            // and fails the test.
            JSONObject report = new JSONObject(reports.poll(10, TimeUnit.SECONDS));
            if (report.getInt("errorCode") == -12) {
                // Reports may arrive in either order, so the failed one is found by its error code
                // and must name the cached entry.
                failureReported = report.getBoolean("fromIpList") && report.getString("tag").equals("t1");
            }
        }
        assertTrue(failureReported);
    }

    @Test
    public void followsRedirectsAndReportsErrors() throws Exception {
        SdkConfig.init(RuntimeEnvironment.getApplication(), "errors", "user", false);
        // /jump redirects to /echo, so the reply echoes "x" and the second stats entry is marked
        // as a jump.
        HttpRequestParams params = RequestSender.buildRequest(base + "/jump", "x".getBytes("UTF-8"));
        RequestResponse response = RequestSenderHolder.getInstance().request(params);
        assertEquals(0, response.errorCode);
        assertEquals("got x", new String(response.data, "UTF-8"));
        assertTrue(params.stats.get(1).isJump);
        params = RequestSender.buildRequest(base + "/rel", "y".getBytes("UTF-8"));
        // The relative redirect resolves to the same echo path, giving "got y".
        assertEquals("got y", new String(RequestSenderHolder.getInstance().request(params).data, "UTF-8"));
        // asked through the IP cache under the host's name, then sent on to another host
        IpCacheResult.HostRecord record = new IpCacheResult.HostRecord("t2");
        record.ipList.add(new HostPort("127.0.0.1", server.getAddress().getPort()));
        // The request's host name can reach this server only through this cached entry, tagged t2.
        CacheFactory.getStore("errors", "user", RuntimeEnvironment.getApplication(), false).putHostRecord("app.example", record);
        params = RequestSender.buildRequest("http://app.example:" + server.getAddress().getPort() + "/hop", null);
        // /hop sends the client to localhost, and the echoed Host header, e.g. "localhost:<port>",
        // shows the new host's name was used.
        assertEquals("localhost:" + server.getAddress().getPort(), new String(RequestSenderHolder.getInstance().request(params).data, "UTF-8"));

        params = RequestSender.buildRequest(base + "/busy", null);
        // A 503 comes back as the error code itself after all retries, so stats holds maxRetry + 1
        // attempts.
        assertEquals(503, RequestSenderHolder.getInstance().request(params).errorCode);
        assertEquals(params.maxRetry + 1, params.stats.size());

        // A URL without a scheme is accepted; with the probe host live, the refused connection
        // yields -12.
        params = RequestSender.buildRequest("127.0.0.1:" + freePort() + "/echo", null);
        // No retries, so the error comes from the single attempt.
        params.maxRetry = 0;
        assertEquals(-12, RequestSenderHolder.getInstance().request(params).errorCode);
        // Probe host now dead as well; the same kind of refused request yields -17.
        SdkConfig.setProbeHost("127.0.0.1:" + freePort());
        params = RequestSender.buildRequest("127.0.0.1:" + freePort() + "/echo", null);
        params.maxRetry = 0;
        assertEquals(-17, RequestSenderHolder.getInstance().request(params).errorCode);

        try {
            // An unsupported scheme fails in buildRequest itself, with the URL in the message.
            RequestSender.buildRequest("foo://127.0.0.1/echo", null);
            fail();
        } catch (RequestException expected) {
            assertEquals("url format error:foo://127.0.0.1/echo", expected.getMessage());
        }
    }

    /**
     * Binds and closes an ephemeral socket so the returned port has nothing listening on it.
     */
    private static int freePort() throws IOException {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    /**
     * Collects the whole stream in 1 KB chunks before decoding as UTF-8, so a multi-byte character
     * split across chunks stays intact.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
