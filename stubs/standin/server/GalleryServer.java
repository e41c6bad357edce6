/*
 * Stand-in for the app's gallery servers, for tests and the start command; written for this
 * project from the app's requests and parsers.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP server for every host the app calls. The app reaches it through the JVM proxy setting,
 * so requests carry absolute URIs; routing is by path only.
 */
public class GalleryServer {

	/** A route: returns a Map/List (JSON), a String (text, or HTML when it starts with '<') or byte[] (JPEG). */
	public interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** The config endpoint's JSON object; tests may change it, e.g. config.put("disable_app", true). */
	public final Map<String, Object> config = new LinkedHashMap<String, Object>();
	public final Store store = new Store();
	/** "METHOD host/path?query" of every request, for tests. */
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final HttpServer http;
	private final ExecutorService pool;

	private GalleryServer(int port) throws IOException {
		config.put("disable_app", false);
		config.put("disable_app_msg", "Sorry, this app has been disabled.");
		config.put("disable_app_link", "http://www.gallery.example/");
		config.put("allow_download_original", true);
		config.put("allow_download_1920_1200", true);
		config.put("allow_download_1600_1200", true);
		config.put("show_interstitial_ad_percentage_download", 50);
		config.put("show_interstitial_ad_percentage_setting", 50);
		config.put("show_interstitial_ad_percentage_exit", 0);
		config.put("show_interstitial_download_count", 6);
		config.put("enable_crop", true);
		config.put("request_review_download_count", 10);
		config.put("show_ad_percentage_download_btn", 100);
		config.put("hide_catlist", false);
		config.put("hide_rootcat_options", false);
		config.put("img_host", Store.IMG.substring("http://".length()));
		on("/config", r -> config);
		CategoryRoutes.register(this);
		GridRoutes.register(this);
		ItemRoutes.register(this);
		CollectionRoutes.register(this);
		CommunityRoutes.register(this);
		UserRoutes.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		pool = Executors.newFixedThreadPool(8, run -> {
			Thread t = new Thread(run, "standin-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.start();
	}

	public static GalleryServer start(int port) {
		try {
			return new GalleryServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Points the JVM's plain-http proxy at this server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
	}

	public static void main(String[] args) throws InterruptedException {
		GalleryServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(s.port());
		new CountDownLatch(1).await();
	}

	void on(String path, Handler h) {
		routes.put(path, h);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			Req r = new Req(this, ex);
			log.add(r.method + " " + r.host + ex.getRequestURI().getRawPath()
					+ (ex.getRequestURI().getRawQuery() != null ? "?" + ex.getRequestURI().getRawQuery() : ""));
			Object out;
			if (r.path.matches("(?i).*\\.(jpe?g|png)$")) {
				out = Images.serve(store, r);
			} else {
				Handler h = routes.get(r.path);
				if (h == null && r.path.startsWith("/comment/item/")) h = routes.get("/comment/item/");
				if (h == null) {
					send(ex, 404, "text/plain", ("not found: " + r.path).getBytes(StandardCharsets.UTF_8));
					return;
				}
				synchronized (store) {
					out = h.handle(r);
				}
			}
			if (r.cookie != null) ex.getResponseHeaders().add("Set-Cookie", r.cookie);
			if (out instanceof byte[]) {
				send(ex, 200, "image/jpeg", (byte[]) out);
			} else if (out instanceof String) {
				String s = (String) out;
				send(ex, 200, s.startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8",
						s.getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=utf-8", json(out).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) ex.getResponseBody().write(body);
	}

	/** One request: method, host, path, query and form parameters, uploaded files, session user. */
	public static final class Req {
		public final String method, host, path;
		/** Query and body parameters; a repeated name keeps its last non-empty value. */
		public final Map<String, String> p = new HashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		/** The session cookie's token and its user's id, or null. */
		public final String session, userId;
		/** A Set-Cookie value to send back, or null. */
		public String cookie;

		Req(GalleryServer s, HttpExchange ex) throws IOException {
			URI u = ex.getRequestURI();
			method = ex.getRequestMethod();
			String h = u.getHost() != null ? u.getHost() : ex.getRequestHeaders().getFirst("Host");
			host = h == null ? "" : h.replaceAll(":\\d+$", "");
			path = u.getPath() == null || u.getPath().isEmpty() ? "/" : u.getPath();
			form(u.getRawQuery());
			byte[] body = read(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
				multipart(body, type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"));
			} else if (body.length > 0) {
				form(new String(body, StandardCharsets.UTF_8));
			}
			String sid = null;
			for (String c : ex.getRequestHeaders().getOrDefault("Cookie", Collections.<String>emptyList())) {
				for (String kv : c.split(";")) {
					if (kv.trim().startsWith("session=")) sid = kv.trim().substring(8);
				}
			}
			session = sid;
			userId = sid == null ? null : s.store.sessions.get(sid);
		}

		public String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}

		public int i(String k, int def) {
			try {
				return Integer.parseInt(s(k).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		private void form(String q) {
			if (q == null) return;
			for (String kv : q.split("&")) {
				int eq = kv.indexOf('=');
				String k = decode(eq < 0 ? kv : kv.substring(0, eq)), v = eq < 0 ? "" : decode(kv.substring(eq + 1));
				if (!k.isEmpty() && (!v.isEmpty() || !p.containsKey(k))) p.put(k, v);
			}
		}

		private void multipart(byte[] body, String boundary) {
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int at = indexOf(body, delim, 0);
			while (at >= 0) {
				int start = at + delim.length + 2, next = indexOf(body, delim, start);
				if (next < 0) break;
				int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (split > 0 && split < next) {
					String head = new String(body, start, split - start, StandardCharsets.UTF_8);
					String name = head.replaceAll("(?is).*\\bname=\"([^\"]*)\".*", "$1");
					byte[] data = new byte[Math.max(0, next - 2 - (split + 4))];
					System.arraycopy(body, split + 4, data, 0, data.length);
					if (head.toLowerCase().contains("filename=")) files.put(name, data);
					else p.put(name, new String(data, StandardCharsets.UTF_8));
				}
				at = next;
			}
		}
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
		return b.toByteArray();
	}

	static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
			return i;
		}
		return -1;
	}

	/** Form/URL decoding that keeps a '%' not followed by two hex digits as it is. */
	static String decode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') {
				b.write(' ');
			} else if (c == '%' && i + 2 < s.length()
					&& Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
				b.write(Character.digit(s.charAt(i + 1), 16) * 16 + Character.digit(s.charAt(i + 2), 16));
				i += 2;
			} else {
				int n = Character.charCount(s.codePointAt(i));
				byte[] u = s.substring(i, i + n).getBytes(StandardCharsets.UTF_8);
				b.write(u, 0, u.length);
				i += n - 1;
			}
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	/** One-line JSON text of Maps, Iterables, Strings, Numbers, Booleans and null. */
	public static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		write(o, sb);
		return sb.toString();
	}

	private static void write(Object o, StringBuilder sb) {
		if (o instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (!first) sb.append(',');
				first = false;
				write(String.valueOf(e.getKey()), sb);
				sb.append(':');
				write(e.getValue(), sb);
			}
			sb.append('}');
		} else if (o instanceof Iterable) {
			sb.append('[');
			boolean first = true;
			for (Object x : (Iterable<?>) o) {
				if (!first) sb.append(',');
				first = false;
				write(x, sb);
			}
			sb.append(']');
		} else if (o instanceof Number || o instanceof Boolean || o == null) {
			sb.append(o);
		} else {
			String s = o.toString();
			sb.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '"' || c == '\\') sb.append('\\').append(c);
				else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
				else sb.append(c);
			}
			sb.append('"');
		}
	}

	/** Reads JSON the app sends: objects become Maps, arrays Lists, every scalar a String (null for null). */
	public static Object parse(String s) {
		return value(s, new int[] {0});
	}

	private static Object value(String s, int[] p) {
		skip(s, p);
		char c = s.charAt(p[0]);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			p[0]++;
			skip(s, p);
			if (s.charAt(p[0]) == '}') {
				p[0]++;
				return m;
			}
			while (true) {
				skip(s, p);
				String k = (String) value(s, p);
				skip(s, p);
				p[0]++;
				m.put(k, value(s, p));
				skip(s, p);
				if (s.charAt(p[0]++) == '}') return m;
			}
		}
		if (c == '[') {
			List<Object> l = new ArrayList<Object>();
			p[0]++;
			skip(s, p);
			if (s.charAt(p[0]) == ']') {
				p[0]++;
				return l;
			}
			while (true) {
				l.add(value(s, p));
				skip(s, p);
				if (s.charAt(p[0]++) == ']') return l;
			}
		}
		StringBuilder sb = new StringBuilder();
		if (c == '"') {
			for (p[0]++; s.charAt(p[0]) != '"'; p[0]++) {
				char x = s.charAt(p[0]);
				if (x == '\\') {
					char e = s.charAt(++p[0]);
					if (e == 'u') {
						sb.append((char) Integer.parseInt(s.substring(p[0] + 1, p[0] + 5), 16));
						p[0] += 4;
					} else {
						sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
					}
				} else {
					sb.append(x);
				}
			}
			p[0]++;
			return sb.toString();
		}
		while (p[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(p[0])) < 0) sb.append(s.charAt(p[0]++));
		return sb.toString().equals("null") ? null : sb.toString();
	}

	private static void skip(String s, int[] p) {
		while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) p[0]++;
	}
}
