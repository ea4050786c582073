package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the stream server that the player's StreamProvider asks (strings request_url_vod,
 * request_url_live and their _test variants; stubs/hosts maps their hosts to 127.0.0.3). It binds
 * 127.0.0.3 port 80 (the sports backend has 127.0.0.1) and keeps a store of programs: GET /vod or /live?playid=ID answers with the
 * stored stream items of ID, one per quality ({"STANDARD":{"code":1,"mainUrl":...}} for VOD,
 * "url" for LIVE; {} for an unknown id), and GET /media/NAME.wav serves a small playable clip,
 * one second of a 440 Hz tone as 8 kHz 8-bit mono WAV.
 */
public final class StreamServer {
    private static final Map<String, Map<String, Boolean>> VOD = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Boolean>> LIVE = new ConcurrentHashMap<>();
    private static HttpServer server;

    private StreamServer() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.3", 80), 0);
        server.createContext("/vod", exchange -> answerItems(exchange, VOD, "mainUrl"));
        server.createContext("/live", exchange -> answerItems(exchange, LIVE, "url"));
        server.createContext("/media/", StreamServer::answerMedia);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Stores a VOD stream of the program in a quality (a StreamQualityType name). */
    public static void putVod(String playId, String quality, boolean playable) {
        VOD.computeIfAbsent(playId, id -> new LinkedHashMap<>()).put(quality, playable);
    }

    public static void putLive(String playId, String quality, boolean playable) {
        LIVE.computeIfAbsent(playId, id -> new LinkedHashMap<>()).put(quality, playable);
    }

    public static void clear() {
        VOD.clear();
        LIVE.clear();
    }

    private static void answerItems(HttpExchange exchange, Map<String, Map<String, Boolean>> store, String urlKey)
            throws IOException {
        String playId = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("playid=")) {
                playId = URLDecoder.decode(pair.substring(7), "UTF-8");
            }
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, Boolean> item : store.getOrDefault(playId, Map.of()).entrySet()) {
            String media = "http://" + host + "/media/" + playId + "_" + item.getKey() + ".wav";
            json.append(json.length() > 1 ? "," : "").append('"').append(item.getKey()).append("\":{\"code\":")
                    .append(item.getValue() ? 1 : 0).append(",\"").append(urlKey).append("\":\"").append(media)
                    .append("\"}");
        }
        send(exchange, "application/json", json.append('}').toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void answerMedia(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().endsWith(".wav")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, "audio/wav", tone());
    }

    private static byte[] tone() {
        int rate = 8000;
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        wav.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        writeLittle(wav, 36 + rate, 4);
        wav.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        writeLittle(wav, 16, 4);
        writeLittle(wav, 1, 2);
        writeLittle(wav, 1, 2);
        writeLittle(wav, rate, 4);
        writeLittle(wav, rate, 4);
        writeLittle(wav, 1, 2);
        writeLittle(wav, 8, 2);
        wav.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        writeLittle(wav, rate, 4);
        for (int i = 0; i < rate; i++) {
            wav.write(128 + (int) (60 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        return wav.toByteArray();
    }

    private static void writeLittle(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i));
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
