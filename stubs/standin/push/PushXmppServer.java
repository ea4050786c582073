package standin.push;

import org.json.JSONObject;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the push XMPP server (the push service's fixed server, port 5222), bound to
 * 127.0.0.1. A plain c2s server: no STARTTLS, SASL PLAIN against the accounts that
 * PushRegisterServer hands out (the client sends each password in its transformed form: every
 * character plus its index), resource binding and session. push() sends a message to a logged-in
 * device as the push service reads it: a body holding the URL-encoded JSON
 * {"msg","appid","servid","pkgname"}.
 */
public class PushXmppServer {

	private final String domain;
	private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
	private final Map<String, Writer> sessions = new ConcurrentHashMap<String, Writer>();
	private final Map<String, String> fullJids = new ConcurrentHashMap<String, String>();
	private final Set<String> unregistered = Collections.synchronizedSet(new HashSet<String>());
	private ServerSocket serverSocket;
	private int nextId;

	public PushXmppServer(String domain) {
		this.domain = domain;
	}

	public String getDomain() {
		return domain;
	}

	/** Accepts connections on 127.0.0.1:port, each on its own thread. */
	public void start(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(() -> {
			while (!serverSocket.isClosed()) {
				try {
					Socket socket = serverSocket.accept();
					Thread session = new Thread(() -> serve(socket), "xmpp-session");
					session.setDaemon(true);
					session.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "xmpp-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public void stop() throws IOException {
		serverSocket.close();
	}

	void addAccount(String user, String password) {
		passwords.put(user, password);
		unregistered.removeIf(key -> key.startsWith(user + "/"));
	}

	/** The device stops getting messages for the package, or for the business id. */
	void unregister(String user, String pkgname, String servid) {
		unregistered.add(user + "/" + (pkgname.isEmpty() ? servid : pkgname));
	}

	/** Waits until the user has logged in and bound a resource. */
	public boolean awaitSession(String user, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!fullJids.containsKey(user) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		return fullJids.containsKey(user);
	}

	/**
	 * Sends a message for the app pkgname to the user's device; false when the device is not
	 * logged in or has unregistered the package or the business id.
	 */
	public boolean push(String user, String appid, String servid, String pkgname, String msg)
			throws Exception {
		Writer out = sessions.get(user);
		if (out == null || unregistered.contains(user + "/" + pkgname)
				|| unregistered.contains(user + "/" + servid)) {
			return false;
		}
		JSONObject json = new JSONObject();
		json.put("msg", msg).put("appid", appid).put("servid", servid).put("pkgname", pkgname);
		String body = URLEncoder.encode(json.toString(), "UTF-8");
		send(out, "<message from='" + domain + "' to='" + fullJids.get(user) + "' id='m"
				+ nextId() + "'><body>" + escape(body) + "</body></message>");
		return true;
	}

	private void serve(Socket socket) {
		String user = null;
		try {
			InputStream in = socket.getInputStream();
			Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			XmlPullParser parser = openStream(in, out, false);
			Stanza stanza;
			while ((stanza = Stanza.read(parser)) != null) {
				if ("auth".equals(stanza.name)) {
					String[] plain = new String(Base64.getDecoder().decode(stanza.text),
							StandardCharsets.UTF_8).split("\0", -1);
					String password = plain.length == 3 ? passwords.get(plain[1]) : null;
					if (password == null || !transform(password).equals(plain[2])) {
						send(out, "<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
						continue;
					}
					user = plain[1];
					send(out, "<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
					parser = openStream(in, out, true);
				} else if ("iq".equals(stanza.name) && user != null
						&& ("set".equals(stanza.type) || "get".equals(stanza.type))) {
					String result = "";
					if (stanza.children.contains("bind")) {
						String resource = stanza.text.isEmpty() ? "Smack" : stanza.text;
						fullJids.put(user, user + "@" + domain + "/" + resource);
						sessions.put(user, out);
						result = "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>"
								+ fullJids.get(user) + "</jid></bind>";
					}
					send(out, "<iq type='result' id='" + stanza.id + "'>" + result + "</iq>");
				}
			}
			send(out, "</stream:stream>");
		} catch (Exception e) {
			// the client went away
		} finally {
			if (user != null) {
				sessions.remove(user);
				fullJids.remove(user);
			}
			try {
				socket.close();
			} catch (IOException e) {
				// closed already
			}
		}
	}

	/** Reads the client's stream header and answers with this server's header and features. */
	private XmlPullParser openStream(InputStream in, Writer out, boolean authenticated)
			throws Exception {
		XmlPullParser parser = new MXParser();
		parser.setInput(in, "UTF-8");
		while (parser.next() != XmlPullParser.START_TAG) {
			// skip the XML declaration and whitespace
		}
		String features = authenticated
				? "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>"
				: "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>";
		send(out, "<?xml version='1.0'?><stream:stream xmlns='jabber:client'"
				+ " xmlns:stream='http://etherx.jabber.org/streams' id='s" + nextId() + "' from='"
				+ domain + "' version='1.0'><stream:features>" + features + "</stream:features>");
		return parser;
	}

	private static void send(Writer out, String xml) throws IOException {
		synchronized (out) {
			out.write(xml);
			out.flush();
		}
	}

	private synchronized int nextId() {
		return ++nextId;
	}

	/** The password as the device sends it: each character plus its index. */
	static String transform(String password) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < password.length(); i++) {
			sb.append((char) (password.charAt(i) + i));
		}
		return sb.toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** A top-level element of the client's stream: its name, type and id, child names and text. */
	private static class Stanza {
		String name;
		String type;
		String id;
		List<String> children = new ArrayList<String>();
		String text = "";

		/** Returns null at the end of the stream. */
		static Stanza read(XmlPullParser parser) throws Exception {
			int event;
			while ((event = parser.next()) != XmlPullParser.START_TAG) {
				if (event == XmlPullParser.END_TAG || event == XmlPullParser.END_DOCUMENT) {
					return null;
				}
			}
			Stanza stanza = new Stanza();
			stanza.name = parser.getName();
			stanza.type = parser.getAttributeValue(null, "type");
			stanza.id = parser.getAttributeValue(null, "id");
			int depth = parser.getDepth();
			while ((event = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth) {
				if (event == XmlPullParser.START_TAG) {
					stanza.children.add(parser.getName());
				} else if (event == XmlPullParser.TEXT) {
					stanza.text += parser.getText();
				} else if (event == XmlPullParser.END_DOCUMENT) {
					return null;
				}
			}
			stanza.text = stanza.text.trim();
			return stanza;
		}
	}
}
