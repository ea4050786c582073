/*
 * Binds a fixed address and port when created, so a second instance can't start until the first is
 * stopped. Each request is logged before its reply is chosen, and requestsWith copies matches
 * while holding the list's lock, which iterating a synchronized list needs.
 */
package adserver;

import com.ralreren.backend.SportsBackend;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the ad server (ark show, tracking and user log) and the layer vendor's version
 * check and images, on 127.0.0.2 port 80; stubs/hosts maps their hosts here. It records every
 * request ("host/path?query") and answers:
 * - /s: the reply given for the request's cis= id, or else for its ct= value; {"ads":[]} if none;
 * - a path given with file(): that body;
 * - anything else: 200 with an empty body.
 */
public class AdServerStub implements HttpHandler {

    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> replies = new ConcurrentHashMap<String, String>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final HttpServer server;

    private AdServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.2", 80), 0);
        server.createContext("/", this);
        server.start();
    }

    public static AdServerStub start() throws IOException {
        return new AdServerStub();
    }

    public void stop() {
        server.stop(0);
    }

    /** The ad reply for a request with cis=key or, without cis, ct=key. */
    public void reply(String key, String json) {
        replies.put(key, json);
    }

    /** The body for a path, e.g. "/aves/appsource/checkver.php". */
    public void file(String path, byte[] body) {
        files.put(path, body);
    }

    /** The recorded requests that contain the text. */
    public List<String> requestsWith(String text) {
        List<String> found = new ArrayList<String>();
        synchronized (requests) {
            for (String r : requests) {
                if (r.contains(text)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(exchange.getRequestHeaders().getFirst("Host") + path + (query == null ? "" : "?" + query));
        byte[] body = new byte[0];
        if (path.equals("/s")) {
            Map<String, String> params = SportsBackend.parse(query);
            String reply = replies.get(params.getOrDefault("cis", ""));
            if (reply == null) {
                reply = replies.get(params.getOrDefault("ct", ""));
            }
            body = (reply == null ? "{\"ads\":[]}" : reply).getBytes("UTF-8");
        } else if (files.containsKey(path)) {
            body = files.get(path);
        }
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
