/*
 * Stand-in for the clinic platform's backend (every URL in com.base.URLManager), which cannot be had
 * here. A small working replacement on the JDK's own HTTP server: state is kept in memory, seeded
 * from stubs/backend/data.json, and every answer is computed from that state and from what earlier
 * requests changed. It serves the service paths (under /TumourMobileService/) and the picture host
 * paths (pictures, the update APK) and the news pages from one port on 127.0.0.1.
 * Run: java -cp <test class path> stub.Backend [port], or with the system property stub.port.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;

public class Backend {
	public static final String SERVICE = "/TumourMobileService/";
	/** The update file, served (unsigned) for the version that getVersion answers now. */
	static final String APK = "App/Android/FengLingPatient.apk";

	/** A request to a service path: the session's user (or null), the path's segments, the body. */
	public interface Route {
		Object answer(JSONObject user, String[] args, String body) throws Exception;
	}

	private final HttpServer server;
	private final Map<String, Route> routes = new TreeMap<String, Route>();
	final Map<String, String> sessions = new HashMap<String, String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Verification codes made for each phone. */
	final Map<String, String> codes = new HashMap<String, String>();
	final Random random = new Random();
	JSONObject data;

	public Backend(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		reset();
		Account.register(this);
		Home.register(this);
		Doctors.register(this);
		Orders.register(this);
		Vip.register(this);
		Profile.register(this);
		Records.register(this);
	}

	public static void main(String[] args) throws Exception {
		Backend b = new Backend(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8080"))).start();
		System.out.println("backend stand-in on " + b.urlhead());
	}

	public Backend start() {
		server.start();
		return this;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String urlhead() {
		return "http://127.0.0.1:" + port() + SERVICE;
	}

	public String pictureHead() {
		return "http://127.0.0.1:" + port() + "/";
	}

	/** Back to the seed data: no sessions, the data file's records and pictures. */
	public synchronized void reset() throws Exception {
		InputStream in = new FileInputStream(System.getProperty("stub.data", "stubs/backend/data.json"));
		data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		sessions.clear();
		files.clear();
		codes.clear();
		JSONObject pictures = data.getJSONObject("pictures");
		for (java.util.Iterator<String> it = pictures.keys(); it.hasNext();) {
			String path = it.next();
			files.put(path, png(Integer.parseInt(pictures.getString(path), 16)));
		}
	}

	public Map<String, String> codes() {
		return codes;
	}

	public JSONObject data() {
		return data;
	}

	/** Registers the answer for a service path (the part after /TumourMobileService/). */
	public void route(String path, Route route) {
		routes.put(path, route);
	}

	static byte[] png(int rgb) throws Exception {
		BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 32; y++) {
			for (int x = 0; x < 32; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static String guid() {
		return UUID.randomUUID().toString();
	}

	/** The records of a data list whose field equals the value. */
	public JSONObject find(String list, String field, String value) {
		try {
			JSONArray a = data.getJSONArray(list);
			for (int i = 0; i < a.length(); i++) {
				if (value != null && value.equals(a.getJSONObject(i).optString(field))) {
					return a.getJSONObject(i);
				}
			}
			return null;
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The records of a data list that the filter keeps, newest first by the time field (if any). */
	java.util.List<JSONObject> list(String list, java.util.function.Predicate<JSONObject> filter, String timeField) throws Exception {
		java.util.List<JSONObject> out = new java.util.ArrayList<JSONObject>();
		JSONArray a = data.getJSONArray(list);
		for (int i = 0; i < a.length(); i++) {
			if (filter.test(a.getJSONObject(i))) {
				out.add(a.getJSONObject(i));
			}
		}
		if (timeField != null) {
			out.sort((x, y) -> Long.compare(y.optLong(timeField), x.optLong(timeField)));
		}
		return out;
	}

	/** One page (1-based) of the records, as a JSON array. */
	static JSONArray page(java.util.List<JSONObject> all, String page, String size) {
		JSONArray out = new JSONArray();
		int p = Integer.parseInt(page), n = Integer.parseInt(size);
		for (int i = (p - 1) * n; i < all.size() && i < p * n; i++) {
			out.put(all.get(i));
		}
		return out;
	}

	static JSONArray array(java.util.List<JSONObject> all) {
		return new JSONArray(all);
	}

	/** A doctor as the screens read it: the record with its order count and score totals. */
	JSONObject doctor(String guid) throws Exception {
		JSONObject d = new JSONObject(find("doctors", "doctorinfoguid", guid).toString());
		int persons = 0, total = 0;
		for (JSONObject s : list("scores", x -> guid.equals(x.optString("doctorinfoguid")), null)) {
			persons++;
			total += s.getInt("resultscore");
		}
		d.put("count", String.valueOf(list("orders", x -> guid.equals(x.optString("doctorinfoguid")), null).size()));
		d.put("scoretotlepersons", String.valueOf(persons));
		d.put("scoretotlecount", String.valueOf(total));
		d.put("hospitalname", d.getString("hospital"));
		d.remove("services");
		d.remove("slots");
		return d;
	}

	static JSONObject message(String message) throws Exception {
		return new JSONObject().put("message", message);
	}

	private void handle(HttpExchange ex) {
		try {
			String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] out;
			String type = "application/json;charset=UTF-8";
			synchronized (this) {
				if (path.startsWith(SERVICE)) {
					out = service(ex, path.substring(SERVICE.length()), body);
				} else if (path.equals("/news/information4mobile.xhtml")) {
					out = news(ex.getRequestURI().getQuery());
					type = "text/html;charset=UTF-8";
				} else {
					out = path.equals("/" + APK) ? ("update " + data.getString("version")).getBytes(StandardCharsets.UTF_8) : files.get(path.substring(1));
					type = "image/png";
				}
			}
			if (out == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				ex.getResponseHeaders().set("Content-Type", type);
				ex.sendResponseHeaders(200, out.length);
				OutputStream os = ex.getResponseBody();
				os.write(out);
				os.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** The news page for ?id=<noticeguid>: that notice's title and content, or null (404). */
	private byte[] news(String query) {
		JSONObject n = query != null && query.startsWith("id=") ? find("notices", "noticeguid", query.substring(3)) : null;
		if (n == null) {
			return null;
		}
		String title = n.optString("title");
		return ("<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>"
				+ n.optString("content") + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	private byte[] service(HttpExchange ex, String path, String body) throws Exception {
		String key = null;
		for (String r : routes.keySet()) {
			if ((path.equals(r) || path.startsWith(r + "/")) && (key == null || r.length() > key.length())) {
				key = r;
			}
		}
		if (key == null) {
			return null;
		}
		String rest = path.substring(key.length());
		String[] args = rest.isEmpty() ? new String[0] : rest.substring(1).split("/", -1);
		JSONObject user = null;
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String part : cookie.split(";")) {
				String[] kv = part.trim().split("=", 2);
				if (kv.length == 2 && "JSESSIONID".equals(kv[0]) && sessions.containsKey(kv[1])) {
					user = find("users", "platformuserguid", sessions.get(kv[1]));
				}
			}
		}
		Object answer;
		if (key.contains(".action") && user == null) {
			answer = message("nologin");
		} else {
			answer = routes.get(key).answer(user, args, body);
			if (answer instanceof Login) {
				String sid = guid().replace("-", "");
				sessions.put(sid, ((Login) answer).userguid);
				ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
				answer = message("success");
			}
		}
		return String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
	}

	/** Answer of a good login: the server opens a session for that user. */
	static class Login {
		final String userguid;

		Login(String userguid) {
			this.userguid = userguid;
		}
	}
}
