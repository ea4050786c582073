/*
 * Runs RequestRunner against a local HTTP server made for each test: /echo answers with the
 * request's method, raw query, body and Content-Type joined by single spaces, and /moved redirects
 * to /echo with a fixed query. Each test first clears the RequestRunner and TrafficStats
 * singletons so they are built again. It then checks the echoed text and the traffic row that
 * TrafficStatsDB keeps for the echo URL.
 */
package com.ralreren.commonlib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralreren.commonlib.app.BaseApplication;
import com.ralreren.commonlib.trafficstats.TrafficStats;
import com.ralreren.commonlib.trafficstats.TrafficStatsDB;
import com.ralreren.commonlib.trafficstats.UriUsage;
import com.ralreren.commonlib.util.StreamUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RequestRunnerTest {

    private HttpServer server;
    /**
     * Filled once the server runs; the /moved handler reads it per request, not when the handler
     * is made.
     */
    private String base;

    /** Clears the process-wide runner and stats, which hold the application of an earlier test. */
    public static void resetSingletons() throws Exception {
        // Both classes must declare a static field named sInstance, or getDeclaredField throws
        // NoSuchFieldException and every test fails in setUp.
        for (Class<?> c : new Class<?>[]{RequestRunner.class, TrafficStats.class}) {
            Field instance = c.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // A missing query or header prints as "null" and an empty body as an empty field,
                // so a GET echoes its query, then two spaces, then "null".
                String body = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                        + StreamUtil.readStringFromInputStream(exchange.getRequestBody()) + " "
                        + exchange.getRequestHeaders().getFirst("Content-Type");
                byte[] data = body.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, data.length);
                OutputStream out = exchange.getResponseBody();
                out.write(data);
                out.close();
            }
        });
        server.createContext("/moved", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getResponseHeaders().add("Location", base + "/echo?from=moved");
                // A length of -1 sends no body, so the client has to follow Location to get a 200.
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static String body(Response response) throws IOException {
        return StreamUtil.readStringFromInputStream(response.getInputStream());
    }

    @Test
    public void getAndPostReachTheServerAndTheirTrafficIsCounted() throws Exception {
        final Response[] got = new Response[1];
        final CountDownLatch done = new CountDownLatch(1);
        Request get = new Request();
        get.setUrl(base + "/echo");
        get.addParams("q", "看 球");
        get.setResponseListener(new ResponseListener() {
            @Override
            public void onHttpProgress(boolean isUpload, long totalByte, long currentByte) {
            }

            @Override
            public void onHttpComplete(Request request, Response response) {
                got[0] = response;
                done.countDown();
            }
        });
        RequestRunner.getInstance().queueRequest(get);
        // The answer comes through the listener, so the latch makes the test wait up to ten
        // seconds and fail instead of hanging.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(200, got[0].getStatusCode());
        // The GET param travels in the query, with non-ASCII characters as percent-encoded UTF-8
        // and the space as "+"; no body and no Content-Type follow.
        assertEquals("GET q=%E7%9C%8B+%E7%90%83  null", body(got[0]));

        Request post = new Request();
        post.setMethod(Request.POST);
        post.setUrl(base + "/echo");
        post.addParams("name", "a&b");
        Response posted = RequestRunner.getInstance().executeRequest(post);
        assertEquals(200, posted.getStatusCode());
        // The POST param goes in a form body with "&" encoded as %26, so the query is null.
        assertEquals("POST null name=a%26b application/x-www-form-urlencoded", body(posted));

        // One row is expected for the URL without its query, so the GET and the POST fold into it:
        // requestCount is 2, and each byte count need only exceed the POST's own body or reply.
        List<UriUsage> usage = new TrafficStatsDB().query(UriUsage.class, UriUsage.COL_URI + "=?", new String[]{base + "/echo"});
        assertEquals(1, usage.size());
        assertEquals(2, usage.get(0).requestCount);
        assertTrue(usage.get(0).sendBytes > "name=a%26b".length());
        assertTrue(usage.get(0).receiveBytes > "POST null name=a%26b application/x-www-form-urlencoded".length());
        assertEquals(usage.get(0).sendBytes + usage.get(0).receiveBytes, usage.get(0).totalBytes);
    }

    /** A POST without a body and a GET that is redirected both complete. */
    @Test
    public void emptyPostAndRedirectedGetComplete() throws Exception {
        Request post = new Request();
        post.setMethod(Request.POST);
        post.setUrl(base + "/echo");
        Response posted = RequestRunner.getInstance().executeRequest(post);
        assertEquals(200, posted.getStatusCode());
        // Only the prefix is checked: no query gives "null", the empty body gives an empty field,
        // and the Content-Type after it is left open.
        assertTrue(body(posted).startsWith("POST null  "));

        Request get = new Request();
        get.setUrl(base + "/moved");
        Response moved = RequestRunner.getInstance().executeRequest(get);
        assertEquals(200, moved.getStatusCode());
        // The query is the one /moved put in Location, so the redirect was followed to /echo with
        // a GET.
        assertEquals("GET from=moved  null", body(moved));
    }
}
