/*
 * Plain stand-in for the UPay/USDK vendor backend (the vendor's servers are not available).
 * A loopback HTTP server (JDK com.sun.net.httpserver) that keeps accounts in memory (guest, registered,
 * third-party), issues ids and tokens from its input, checks passwords and duplicate names, and answers
 * every endpoint the client calls with the status codes and JSON the client reads
 * (com.android.upay.util.Constants). Requests are routed by path suffix, so every base URL the client
 * has (/upay/, /center/, /customer/, /stat/, /log/, /usdk/, /usdktest/upay_sdk/, /gamestat/, /gsup/,
 * the tracker through a proxy) may point here. Error text of non-200 answers travels only in the
 * "resultInfor" header (URL-encoded UTF-8). Each request is recorded and printed as "SERVER ...".
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {

	public static final String CLIENT_SECRET = "fsn-secret";
	private static final Pattern USERNAME = Pattern.compile("^[A-Za-z][A-Za-z0-9_]{5,15}$");
	private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");
	private static BackendServer running;

	/** the client id this server knows (account calls from any other get 621). */
	public volatile String clientId = "fsn-client";
	/** versionCode the update check answers (1 = the app's own: no update). */
	public volatile int latestVersionCode = 1;
	/** statistics endpoint (datacollection/sdk) answers 500 while true. */
	public volatile boolean failStats;
	/** tracker (rtracker/g/b) answers 500 while true. */
	public volatile boolean failTracker;
	/** genTransId.json answers {} while true. */
	public volatile boolean noTransId;
	/** bindLogin / visitorBind answer 455 while true. */
	public volatile boolean refuseBind;

	private final HttpServer http;
	private final ExecutorService pool;
	private final int port;
	private final List<String[]> paths = new ArrayList<>();
	private final List<Map<String, String>> params = new ArrayList<>();
	private final List<String> lines = new ArrayList<>();
	private final Map<String, Account> byId = new HashMap<>(), byName = new HashMap<>(), byToken = new HashMap<>(),
			byDevice = new HashMap<>(), byThird = new HashMap<>();
	private int nextId = 100001, nextGuest = 10001, nextTrans = 1, googleItems;

	/** One account: guest (userType 1), third party (2) or registered (0). */
	static final class Account {
		String id, username, password, email = "", mobile = "0", source, deviceId = "", thirdServiceName = "", thirdName = "", thirdUserId = "";
		int userType;
	}

	/** One answer: status, content type, body, error text for the resultInfor header. */
	private static final class Reply {
		final int code;
		final String type, error;
		final byte[] body;

		Reply(int code, String type, byte[] body, String error) {
			this.code = code;
			this.type = type;
			this.body = body;
			this.error = error;
		}
	}

	private BackendServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		this.port = http.getAddress().getPort();
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-stand-in");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts the server on 127.0.0.1:port (0 = any free port); returns the running one if already started. */
	public static synchronized BackendServer start(int port) {
		if (running == null) {
			try {
				running = new BackendServer(port);
			} catch (IOException e) {
				throw new IllegalStateException("backend stand-in cannot listen on port " + port, e);
			}
		}
		return running;
	}

	/** The running server, or null. */
	public static synchronized BackendServer get() {
		return running;
	}

	public void stop() {
		synchronized (BackendServer.class) {
			if (running == this)
				running = null;
		}
		http.stop(0);
		pool.shutdownNow();
	}

	public int port() {
		return port;
	}

	/** Forgets requests, accounts and counters and restores the default configuration. */
	public synchronized void reset() {
		paths.clear();
		params.clear();
		lines.clear();
		for (Map<String, Account> m : List.of(byId, byName, byToken, byDevice, byThird))
			m.clear();
		googleItems = 0;
		latestVersionCode = 1;
		clientId = "fsn-client";
		failStats = failTracker = noTransId = refuseBind = false;
	}

	/** One entry per request, in order: "METHOD path?decoded-form-or-query". */
	public synchronized List<String> requests() {
		return new ArrayList<>(lines);
	}

	/** Decoded form (or query) params of the last request whose path ends with the suffix; empty if none. */
	public synchronized Map<String, String> last(String pathSuffix) {
		for (int i = paths.size() - 1; i >= 0; i--)
			if (paths.get(i)[1].endsWith(pathSuffix))
				return Collections.unmodifiableMap(new LinkedHashMap<>(params.get(i)));
		return Collections.emptyMap();
	}

	/** Number of requests whose path ends with the suffix. */
	public synchronized int count(String pathSuffix) {
		int n = 0;
		for (String[] p : paths)
			if (p[1].endsWith(pathSuffix))
				n++;
		return n;
	}

	/** Number of purchase items received by pay/googleReport (replays included). */
	public synchronized int googleReportItems() {
		return googleItems;
	}

	private void handle(HttpExchange ex) throws IOException {
		Reply r;
		try {
			String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
			Map<String, String> p = new LinkedHashMap<>();
			decode(ex.getRequestURI().getRawQuery(), p);
			decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : p.entrySet())
				sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
			System.out.println("SERVER " + method + " " + path + (sb.length() == 0 ? "" : " " + sb));
			synchronized (this) {
				paths.add(new String[] { method, path });
				params.add(p);
				lines.add(method + " " + path + (sb.length() == 0 ? "" : "?" + sb));
				r = route(path, p);
			}
		} catch (Exception e) {
			r = error(500, "server error: " + e);
		}
		if (r.error != null)
			ex.getResponseHeaders().set("resultInfor", URLEncoder.encode(r.error, "UTF-8"));
		if (r.type != null)
			ex.getResponseHeaders().set("Content-Type", r.type);
		ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(r.body);
		}
	}

	private Reply route(String path, Map<String, String> p) throws JSONException {
		if (path.endsWith("/user/quickRegister") || path.endsWith("/user/autoLogin") || path.endsWith("/user/login")
				|| path.endsWith("/user/register") || path.endsWith("/user/thirdLogin") || path.endsWith("/user/bindLogin")
				|| path.endsWith("/user/visitorBind"))
			return account(path.substring(path.lastIndexOf('/') + 1), p);
		for (String page : new String[] { "findPassword.html", "userCenter.html", "customer.html", "agreement.html" })
			if (path.endsWith("/" + page))
				return page(page, p);
		if (path.endsWith("/common/checkVersion")) {
			int v = latestVersionCode;
			return json(new JSONObject().put("respCode", 200).put("versionCode", v).put("forced", false)
					.put("apkUrl", "http://127.0.0.1:" + port + "/download/fsn-" + v + ".apk")
					.put("payTypes", new JSONArray().put(new JSONObject().put("id", "1"))));
		}
		if (path.contains("/download/") && path.endsWith(".apk"))
			return new Reply(200, "application/vnd.android.package-archive", new byte[64 * 1024], null);
		if (path.endsWith("/common/genTransId.json"))
			return json(noTransId ? new JSONObject() : new JSONObject().put("transId", "T" + System.currentTimeMillis() + String.format("%04d", nextTrans++)));
		if (path.endsWith("/pay/reportData") || path.endsWith("/pay/test/reportData"))
			return json(new JSONObject().put("respCode", "201"));
		if (path.endsWith("/pay/googleReport")) {
			try {
				googleItems += new JSONArray(p.getOrDefault("datas", "")).length();
			} catch (JSONException e) {
				return error(400, "bad datas");
			}
			return json(new JSONObject().put("respCode", 200));
		}
		if (path.endsWith("/common/reportStatGameServer"))
			return json(new JSONObject().put("respCode", "200"));
		if (path.endsWith("/datacollection/sdk")) {
			if (failStats)
				return error(500, "statistics unavailable");
			String sum = md5("dataJsonArray=" + p.get("dataJsonArray") + "&time=" + p.get("time") + "&key=SDK");
			return json(new JSONObject().put("resultCode", sum.equals(p.get("hash")) ? "2000" : "4001"));
		}
		if (path.endsWith("/log/upload")) {
			try {
				new JSONArray(p.getOrDefault("logs", ""));
			} catch (JSONException e) {
				return error(400, "bad logs");
			}
			return json(new JSONObject().put("respCode", 200));
		}
		if (path.endsWith("/gamestat/data/sdk") || path.endsWith("/gsup/data/cp"))
			return new Reply(200, "text/plain; charset=utf-8", "ok".getBytes(StandardCharsets.UTF_8), null);
		if (path.endsWith("/rtracker/g/b"))
			return failTracker ? error(500, "tracker unavailable") : new Reply(200, null, new byte[0], null);
		return error(404, "not found");
	}

	private Reply account(String op, Map<String, String> p) throws JSONException {
		if (!clientId.equals(p.get("clientId")) || !CLIENT_SECRET.equals(p.get("clientSecret")))
			return error(621, "invalid clientId or clientSecret");
		switch (op) {
		case "quickRegister": {
			String device = p.getOrDefault("deviceId", "");
			if (device.isEmpty())
				return error(400, "missing deviceId");
			Account a = byDevice.get(device);
			if (a == null || a.userType != 1) {
				String name;
				do
					name = "guest" + (nextGuest++);
				while (byName.containsKey(name.toLowerCase()));
				a = create(name, UUID.randomUUID().toString().replace("-", "").substring(0, 10), "DEVICEID", 1, device);
				byDevice.put(device, a);
			}
			return login(a);
		}
		case "autoLogin": {
			Account a = byToken.get(p.getOrDefault("accessToken", ""));
			return a == null ? error(624, "token expired") : login(a);
		}
		case "login": {
			Account a = byName.get(p.getOrDefault("username", "").toLowerCase());
			if (a == null)
				return error(451, "user does not exist");
			return a.password.equals(p.get("password")) ? login(a) : error(452, "wrong password");
		}
		case "register": {
			String name = p.getOrDefault("username", ""), pw = p.getOrDefault("password", "");
			if (!USERNAME.matcher(name).matches())
				return error(451, "invalid username");
			if (!PASSWORD.matcher(pw).matches())
				return error(452, "invalid password");
			if (byName.containsKey(name.toLowerCase()))
				return error(456, "username already exists");
			return login(create(name, pw, "ACCOUNT", 0, p.getOrDefault("deviceId", "")));
		}
		case "thirdLogin":
		case "bindLogin": {
			if ("bindLogin".equals(op) && refuseBind)
				return error(455, "bind refused");
			String service = p.getOrDefault("serviceName", ""), uid = p.getOrDefault("thirdUserId", "");
			if (service.isEmpty() || uid.isEmpty())
				return error(400, "missing serviceName or thirdUserId");
			String thirdName = p.getOrDefault("thirdName", "");
			Account a = byThird.get(service + "\n" + uid);
			if (a == null) {
				a = create(thirdName.isEmpty() ? service + "_" + uid : thirdName,
						UUID.randomUUID().toString().replace("-", "").substring(0, 10), "THRID", 2, "");
				toThird(a, service, uid, thirdName);
			} else if (!thirdName.isEmpty())
				a.thirdName = thirdName;
			return login(a);
		}
		default: { // visitorBind
			Account a = byToken.get(p.getOrDefault("accessToken", ""));
			if (a == null)
				return error(624, "token expired");
			String service = p.getOrDefault("serviceName", ""), uid = p.getOrDefault("thirdUserId", "");
			Account owner = byThird.get(service + "\n" + uid);
			if (refuseBind || a.userType != 1 || service.isEmpty() || uid.isEmpty() || (owner != null && owner != a))
				return error(455, "bind refused");
			toThird(a, service, uid, p.getOrDefault("thirdName", ""));
			return json(new JSONObject().put("respCode", 200).put("userId", a.id).put("serviceName", service).put("thirdUserId", uid));
		}
		}
	}

	private Account create(String name, String password, String source, int userType, String deviceId) {
		Account a = new Account();
		a.id = String.valueOf(nextId++);
		a.username = name;
		a.password = password;
		a.source = source;
		a.userType = userType;
		a.deviceId = deviceId;
		byId.put(a.id, a);
		if (userType != 2)
			byName.put(name.toLowerCase(), a);
		return a;
	}

	private void toThird(Account a, String service, String uid, String thirdName) {
		a.source = "THRID";
		a.userType = 2;
		a.thirdServiceName = service;
		a.thirdUserId = uid;
		a.thirdName = thirdName.isEmpty() ? a.username : thirdName;
		byThird.put(service + "\n" + uid, a);
	}

	/** Issues a new token (older ones stay valid) and answers the login body. */
	private Reply login(Account a) throws JSONException {
		String token = UUID.randomUUID().toString().replace("-", "");
		byToken.put(token, a);
		JSONObject user = new JSONObject().put("username", a.username).put("password", a.password).put("email", a.email)
				.put("mobile", a.mobile).put("source", a.source).put("id", a.id).put("userType", a.userType).put("deviceId", a.deviceId)
				.put("thirdServiceName", a.thirdServiceName).put("thirdName", a.thirdName);
		return json(new JSONObject().put("accessToken", token).put("userId", a.id).put("user", user));
	}

	private static Reply page(String name, Map<String, String> p) {
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(name)
				.append("</title></head><body><h1>").append(name).append("</h1><ul>");
		for (Map.Entry<String, String> e : p.entrySet())
			sb.append("<li>").append(esc(e.getKey())).append(" = ").append(esc(e.getValue())).append("</li>");
		sb.append("</ul></body></html>");
		return new Reply(200, "text/html; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8), null);
	}

	private static Reply json(JSONObject o) {
		return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8), null);
	}

	private static Reply error(int code, String text) {
		return new Reply(code, null, new byte[0], text);
	}

	/** Adds the pairs of a form body or query; values that are not valid URL encoding are kept raw. */
	private static void decode(String s, Map<String, String> into) throws UnsupportedEncodingException {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			into.put(unescape(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : unescape(pair.substring(eq + 1)));
		}
	}

	private static String unescape(String s) throws UnsupportedEncodingException {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
