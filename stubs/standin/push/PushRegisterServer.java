package standin.push;

import com.ralreren.backend.SportsBackend;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import standin.Tls;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the push register server (https://api.push.example/reg and /unreg), bound to
 * 127.0.0.1 over HTTPS with the key store it is given. /reg checks the request's sign (md5 of
 * the URL-encoded sorted "name=value" pairs followed by the secret key) and gives the device an
 * XMPP account on the PushXmppServer: {"code":"A000000","timestamp":..,"data":{"username":
 * "token@domain","password":..}}. /unreg checks its sign and stops the messages for the package
 * or business id it names. A wrong key or sign gets {"code":"A000001"}.
 */
public class PushRegisterServer {

	private static final String[] REG_PARAMS = {"apikey", "IMEI", "IMSI", "MAC", "DEVICEID"};
	private static final String[] UNREG_PARAMS = {"apikey", "token", "appid", "servid", "pkgname"};

	private final PushXmppServer xmpp;
	private final String apikey;
	private final String secretKey;
	private final SecureRandom random = new SecureRandom();
	private HttpsServer server;

	public PushRegisterServer(PushXmppServer xmpp, String apikey, String secretKey) {
		this.xmpp = xmpp;
		this.apikey = apikey;
		this.secretKey = secretKey;
	}

	/** Serves on 127.0.0.1:port with the key of the PKCS12 key store. */
	public void start(int port, String keyStore, String password) throws Exception {
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(Tls.configurator(keyStore, password));
		server.createContext("/reg", exchange -> handle(exchange, true));
		server.createContext("/unreg", exchange -> handle(exchange, false));
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange, boolean register) throws java.io.IOException {
		try {
			Map<String, String> params = params(exchange);
			answer(exchange, register ? register(params) : unregister(params));
		} catch (Exception e) {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		}
	}

	private JSONObject register(Map<String, String> params) throws Exception {
		if (!signed(params, REG_PARAMS)) {
			return new JSONObject().put("code", "A000001");
		}
		String token = md5(params.get("IMEI") + params.get("IMSI") + params.get("MAC")
				+ params.get("DEVICEID")).substring(0, 16);
		String password = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
		xmpp.addAccount(token, password);
		JSONObject data = new JSONObject().put("username", token + "@" + xmpp.getDomain())
				.put("password", password);
		return new JSONObject().put("code", "A000000").put("timestamp", System.currentTimeMillis())
				.put("data", data);
	}

	private JSONObject unregister(Map<String, String> params) throws Exception {
		if (!signed(params, UNREG_PARAMS)) {
			return new JSONObject().put("code", "A000001");
		}
		String token = params.get("token");
		xmpp.unregister(token.contains("@") ? token.substring(0, token.indexOf('@')) : token,
				params.get("pkgname"), params.get("servid"));
		return new JSONObject().put("code", "A000000");
	}

	private boolean signed(Map<String, String> params, String[] names) throws Exception {
		List<String> pairs = new ArrayList<String>();
		for (String name : names) {
			if (!params.containsKey(name)) {
				return false;
			}
			pairs.add(name + "=" + params.get(name));
		}
		Collections.sort(pairs);
		String signed = URLEncoder.encode(String.join("", pairs) + secretKey, "UTF-8");
		return apikey.equals(params.get("apikey")) && md5(signed).equals(params.get("sign"));
	}

	/** The query's and the form body's parameters. */
	private static Map<String, String> params(HttpExchange exchange) throws java.io.IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		exchange.getRequestBody().transferTo(body);
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> params = SportsBackend.parse(query);
		params.putAll(SportsBackend.parse(body.toString("UTF-8")));
		return params;
	}

	private static void answer(HttpExchange exchange, JSONObject json) throws java.io.IOException {
		byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
