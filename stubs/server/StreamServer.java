package server;

import com.ralreren.backend.SportsBackend;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the stream server that the player's StreamProvider asks (strings request_url_vod,
 * request_url_live and their _test variants; stubs/hosts maps their hosts to 127.0.0.3). It binds
 * 127.0.0.3 port 80 (the sports backend has 127.0.0.1) and keeps a store of programs: GET /vod or /live?playid=ID answers with the
 * stored stream items of ID, one per quality ({"STANDARD":{"code":1,"mainUrl":...}} for VOD,
 * "url" for LIVE; {} for an unknown id), and GET /media/NAME.wav serves a small playable clip,
 * one second of a 440 Hz tone as 8 kHz 8-bit mono WAV. On start the store takes the programs of the
 * sports backend's seed data (sports.backend.data, by default stubs/sports-backend): each match's
 * "vid" and "recordedId" and each news item's "vid" as VOD, each key of a match's "liveInfo" as
 * LIVE, every one playable in the qualities of SEED_QUALITIES.
 */
public final class StreamServer {
    /** The qualities in which each program of the seed data is served. */
    static final String[] SEED_QUALITIES = {"HIGH_DEFINITION", "STANDARD", "FLUENT"};
    private static final String RUNNING = "stream.server.running";
    /** Kept in the system properties: Robolectric may load this class once per sandbox, the server runs once a JVM. */
    @SuppressWarnings("unchecked")
    private static final Map<String, Map<String, Map<String, Boolean>>> STORE = (Map<String, Map<String, Map<String, Boolean>>>)
            System.getProperties().computeIfAbsent("stream.server.store", key -> new ConcurrentHashMap<>());
    private static final Map<String, Map<String, Boolean>> VOD = STORE.computeIfAbsent("vod", key -> new ConcurrentHashMap<>());
    private static final Map<String, Map<String, Boolean>> LIVE = STORE.computeIfAbsent("live", key -> new ConcurrentHashMap<>());
    private static HttpServer server;

    private StreamServer() {
    }

    public static synchronized void start() throws IOException {
        if (server != null || Boolean.getBoolean(RUNNING)) {
            return;
        }
        clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.3", 80), 0);
        server.createContext("/vod", exchange -> answerItems(exchange, VOD, "mainUrl"));
        server.createContext("/live", exchange -> answerItems(exchange, LIVE, "url"));
        server.createContext("/media/", StreamServer::answerMedia);
        server.start();
        System.setProperty(RUNNING, "true");
    }

    private static void seed(File dataDir) throws IOException {
        for (JsonElement match : read(new File(dataDir, "matches.json")).getAsJsonArray("matches")) {
            putSeed(VOD, match.getAsJsonObject(), "vid");
            putSeed(VOD, match.getAsJsonObject(), "recordedId");
            if (match.getAsJsonObject().has("liveInfo")) {
                for (String liveId : match.getAsJsonObject().getAsJsonObject("liveInfo").keySet()) {
                    putSeed(LIVE, liveId);
                }
            }
        }
        for (JsonElement news : read(new File(dataDir, "news.json")).getAsJsonArray("news")) {
            putSeed(VOD, news.getAsJsonObject(), "vid");
        }
    }

    private static void putSeed(Map<String, Map<String, Boolean>> store, JsonObject item, String key) {
        if (item.has(key)) {
            putSeed(store, item.get(key).getAsString());
        }
    }

    private static void putSeed(Map<String, Map<String, Boolean>> store, String playId) {
        for (String quality : SEED_QUALITIES) {
            store.computeIfAbsent(playId, id -> new LinkedHashMap<>()).put(quality, true);
        }
    }

    private static JsonObject read(File file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty(RUNNING);
        }
    }

    /** Stores a VOD stream of the program in a quality (a StreamQualityType name). */
    public static void putVod(String playId, String quality, boolean playable) {
        VOD.computeIfAbsent(playId, id -> new LinkedHashMap<>()).put(quality, playable);
    }

    public static void putLive(String playId, String quality, boolean playable) {
        LIVE.computeIfAbsent(playId, id -> new LinkedHashMap<>()).put(quality, playable);
    }

    /** Puts the store back to the programs of the seed data. */
    public static void clear() throws IOException {
        VOD.clear();
        LIVE.clear();
        seed(new File(System.getProperty("sports.backend.data", "stubs/sports-backend")));
    }

    private static void answerItems(HttpExchange exchange, Map<String, Map<String, Boolean>> store, String urlKey)
            throws IOException {
        String playId = SportsBackend.parse(exchange.getRequestURI().getRawQuery()).getOrDefault("playid", "");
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
