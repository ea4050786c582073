package standin.cde;

import com.ralreren.backend.SportsBackend;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import standin.Tls;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the CDE library's upgrade server (HTTPS, 127.0.0.5 port 443, with the key of
 * standin.Tls) and its data-report server (HTTP, 127.0.0.5 port 80); stubs/hosts maps
 * api.platform.*.example and s.webp2p.*.example here. It packs the library file it is given into a
 * gz and computes the md5 of the gz and of the library. On the api.platform hosts, over HTTPS only,
 * /upgrade?appkey=..&appversion=.. answers {"code":"A000000","data":{"upgrade":1,"version":..,
 * "filemd5":..,"somd5":..,"upurl":..}} when its version is newer than appversion (else "upgrade":0;
 * without an appkey {"code":"A000001"}), and /libcde.so.gz serves the gz. On the s.webp2p hosts it
 * records each report's "act:result".
 */
public class UpgradeServer implements HttpHandler {

    public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> description = new ConcurrentHashMap<String, String>();
    private final Map<String, String> changes = new ConcurrentHashMap<String, String>();
    private final String version;
    private final byte[] gz;
    private final HttpServer server;
    private final HttpsServer tlsServer;

    private UpgradeServer(File library, String version) throws Exception {
        this.version = version;
        byte[] so = Files.readAllBytes(library.toPath());
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(packed)) {
            out.write(so);
        }
        gz = packed.toByteArray();
        description.put("filemd5", md5(gz));
        description.put("somd5", md5(so));
        server = HttpServer.create(new InetSocketAddress("127.0.0.5", 80), 0);
        server.createContext("/", this);
        server.start();
        tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.5", 443), 0);
        tlsServer.setHttpsConfigurator(Tls.configurator(Tls.KEY_STORE, Tls.PASSWORD));
        tlsServer.createContext("/", this);
        tlsServer.start();
    }

    /** Offers the library as the given version, e.g. "1.2.3". */
    public static UpgradeServer start(File library, String version) throws Exception {
        return new UpgradeServer(library, version);
    }

    public void stop() {
        server.stop(0);
        tlsServer.stop(0);
    }

    /** Makes the description give another value for a key ("filemd5", "somd5"); null undoes it. */
    public void describe(String key, String value) {
        if (value == null) {
            changes.remove(key);
        } else {
            changes.put(key, value);
        }
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").split(":")[0];
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = new byte[0];
        int status = 200;
        if (host.startsWith("s.webp2p.")) {
            reports.add(param(query, "act") + ":" + param(query, "result"));
        } else if (!(exchange instanceof HttpsExchange)) {
            status = 404;
        } else if (path.equals("/upgrade")) {
            body = description(host, query).getBytes("UTF-8");
        } else if (path.equals("/libcde.so.gz")) {
            body = gz;
        } else {
            status = 404;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private String description(String host, String query) {
        if (param(query, "appkey").isEmpty()) {
            return "{\"code\":\"A000001\"}";
        }
        if (compare(version, param(query, "appversion")) <= 0) {
            return "{\"code\":\"A000000\",\"data\":{\"upgrade\":0}}";
        }
        return "{\"code\":\"A000000\",\"data\":{\"upgrade\":1,\"version\":\"" + version
                + "\",\"filemd5\":\"" + value("filemd5") + "\",\"somd5\":\"" + value("somd5")
                + "\",\"upurl\":\"https://" + host + "/libcde.so.gz\"}}";
    }

    private String value(String key) {
        return changes.containsKey(key) ? changes.get(key) : description.get(key);
    }

    /** Compares dotted versions part by part as numbers; an unreadable part counts as 0. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(number(x, i), number(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static long number(String[] parts, int i) {
        try {
            return i < parts.length ? Long.parseLong(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String param(String query, String name) {
        return SportsBackend.parse(query).getOrDefault(name, "");
    }
}
