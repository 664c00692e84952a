/*
 * STUB SERVER: a small stand-in for WifiBell's tone server and KT's open API, which can't be
 * reached here. It is not either real server. It answers every host the app names, by path, as
 * an HTTP proxy would be asked (the JVM reaches it through http.proxyHost / http.proxyPort), and
 * serves the catalog file named on its command line (format in README.md). The KSNET payment
 * page, KT's billing page and KT's ring-setting page are billing stand-ins: they always answer
 * "not paid". Run: java stubs/stub/StubServer.java stubs/catalog.txt [port]
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class StubServer {
	/** Where the payment pages send their result; the app's payment activities catch it. */
	static final String RESULT_URL = "wifibell://result";

	private final List<String[]> codes = new ArrayList<>(), bells = new ArrayList<>(), kts = new ArrayList<>(),
			bought = new ArrayList<>();
	private String[] free;
	private final File filesDir;
	private HttpServer server;

	public StubServer(File catalog) throws IOException {
		filesDir = new File(catalog.getAbsoluteFile().getParentFile(), "files");
		for (String line : Files.readAllLines(catalog.toPath(), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
				case "code": codes.add(f); break;
				case "bell": bells.add(f); break;
				case "free": free = f; break;
				case "kt": kts.add(f); break;
				case "bought": bought.add(f); break;
				default: throw new IOException("unknown catalog line: " + line);
			}
		}
	}

	/** Starts on 127.0.0.1 and the given port (0: a free one); returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = params(ex.getRequestURI().getRawQuery());
		if ("POST".equals(ex.getRequestMethod())) {
			q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		}
		try {
			if (path.endsWith("/tone/app.html")) {
				tone(ex, q);
			} else if (path.endsWith("/AuthFrm-Page.jsp")) {
				notPaid(ex, "tr_id");
			} else if (path.endsWith("/TB_Bell_Billing.asp") || path.endsWith("/TB_Ring_Setting.asp")) {
				notPaid(ex, "key");
			} else if (path.endsWith("/TB_content_list.asp")) {
				String category = q.getOrDefault("category", "");
				if (category.equals("A")) {
					kt(ex, k -> true, 9, null);
				} else if (category.equals("B")) {
					kt(ex, k -> true, 8, null);
				} else if (category.equals("C")) {
					kt(ex, k -> k[2].equals(q.get("subCategory")), 9, null);
				} else {
					send(ex, 404, "text/plain", "unknown category");
				}
			} else if (path.endsWith("/TB_content_search.asp")) {
				String word = q.getOrDefault("searchWord", "").toLowerCase();
				String keyword = q.getOrDefault("keyword", "");
				kt(ex, k -> (!keyword.equals("C") && k[4].toLowerCase().contains(word))
						|| (!keyword.equals("B") && k[3].toLowerCase().contains(word)), 9, null);
			} else if (path.endsWith("/TB_Bell_BuyList.asp")) {
				String phone = q.getOrDefault("Phone", "");
				kt(ex, k -> findBought(phone, k[1], null) != null, 9, phone);
			} else if (path.endsWith("/TB_Bell_download.asp")) {
				ktDownload(ex, q);
			} else if (named(path)) {
				byte[] file = Files.readAllBytes(new File(filesDir, path.substring(path.lastIndexOf('/') + 1)).toPath());
				send(ex, 200, path.endsWith(".png") ? "image/png" : "audio/mpeg", file);
			} else {
				send(ex, 404, "text/plain", "unknown item: " + path);
			}
		} catch (RuntimeException e) {
			send(ex, 400, "text/plain", "bad request: " + e);
		}
	}

	/** The tone server: code list, free bell, a category's list (newest first) and best. */
	private void tone(HttpExchange ex, Map<String, String> q) throws IOException {
		String method = q.getOrDefault("method", "");
		StringBuilder sb = new StringBuilder();
		if (method.equals("code")) {
			for (String[] c : codes) {
				sb.append("<item>").append(tag("code", c[1])).append(tag("name", c[2])).append(tag("parent", c[3])).append("</item>");
			}
			send(ex, 200, "text/xml", "<list totCount=\"" + codes.size() + "\">" + sb + "</list>");
		} else if (method.equals("freeBell") && free != null) {
			String[] b = bells.stream().filter(x -> x[2].equals(free[1])).findFirst().orElseThrow();
			send(ex, 200, "text/xml", "<list totCount=\"1\">" + bellItem(b, tag("bannerImage", free[2])) + "</list>");
		} else if ((method.equals("list") || method.equals("best")) && parentOf(q.get("category")) != null) {
			String category = q.get("category");
			String type = parentOf(category);
			List<String[]> found = new ArrayList<>();
			for (String[] b : bells) {
				if (method.equals("list") ? b[1].equals(category) : type.equals(parentOf(b[1]))) {
					found.add(b);
				}
			}
			found.sort(Comparator.comparingLong((String[] b) -> Long.parseLong(b[method.equals("list") ? 6 : 5])).reversed());
			int size = Integer.parseInt(q.getOrDefault("listSize", "20"));
			int from = (Integer.parseInt(q.getOrDefault("curPage", "1")) - 1) * size;
			for (String[] b : found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))) {
				sb.append(bellItem(b, ""));
			}
			send(ex, 200, "text/xml", "<list totCount=\"" + found.size() + "\">" + sb + "</list>");
		} else {
			send(ex, 404, "text/plain", "unknown item: " + method + " " + q.get("category"));
		}
	}

	/**
	 * KT's items that match, most first by the given numeric field (8 downloads, 9 date); with a
	 * phone, each with the key that phone bought it with.
	 */
	private void kt(HttpExchange ex, Predicate<String[]> match, int order, String keyPhone) throws IOException {
		List<String[]> found = new ArrayList<>();
		for (String[] k : kts) {
			if (match.test(k)) {
				found.add(k);
			}
		}
		found.sort(Comparator.comparingLong((String[] k) -> Long.parseLong(k[order])).reversed());
		StringBuilder sb = new StringBuilder("<LIST>");
		for (String[] k : found) {
			sb.append("<ITEM>").append(tag("LID", k[1])).append(tag("SONG", k[3])).append(tag("SINGER", k[4]))
					.append(tag("ALBUM", k[5])).append(tag("BELLPRICE", k[6])).append(tag("RINGPRICE", k[7]))
					.append(tag("IMGURL", k[10])).append(tag("PRELISTENURL1", k[11]))
					.append(tag("PRELISTENURL2", k[12])).append(tag("PRELISTENURL3", k[13]));
			if (keyPhone != null) {
				sb.append(tag("BUYKEY", findBought(keyPhone, k[1], null)[3]));
			}
			sb.append("</ITEM>");
		}
		send(ex, 200, "text/xml", sb.append("</LIST>").toString());
	}

	/** A bought KT bell's section (Subno 1 to 3); a lid never bought with that key is refused. */
	private void ktDownload(HttpExchange ex, Map<String, String> q) throws IOException {
		String[] k = kts.stream().filter(x -> x[1].equals(q.get("lid"))).findFirst().orElse(null);
		if (k == null) {
			send(ex, 404, "text/plain", "unknown item: " + q.get("lid"));
		} else if (findBought(q.get("Phone"), k[1], q.get("Key")) == null) {
			send(ex, 402, "text/plain", "not paid");
		} else {
			String clip = k[10 + Integer.parseInt(q.get("Subno"))];
			send(ex, 200, "audio/mpeg", Files.readAllBytes(new File(filesDir, clip.substring(clip.lastIndexOf('/') + 1)).toPath()));
		}
	}

	/** A billing stand-in: its page sends the app the result "not paid" (rtnCode X, no key). */
	private void notPaid(HttpExchange ex, String keyName) throws IOException {
		String result = RESULT_URL + "?rtnCode=X&" + keyName + "=";
		send(ex, 200, "text/html", "<html><body><p>결제되지 않았습니다.</p><a href=\"" + result + "\">확인</a>"
				+ "<script>location.href='" + result + "';</script></body></html>");
	}

	private String[] findBought(String phone, String lid, String key) {
		for (String[] b : bought) {
			if ((phone == null || b[1].equals(phone)) && b[2].equals(lid) && (key == null || b[3].equals(key))) {
				return b;
			}
		}
		return null;
	}

	/** Whether the catalog names this path as a bell file, banner, cover or pre-listen clip. */
	private boolean named(String path) {
		for (List<String[]> lines : List.of(bells, kts, List.<String[]>of(free == null ? new String[0] : free))) {
			for (String[] f : lines) {
				for (String field : f) {
					if (field.endsWith(path)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private String parentOf(String code) {
		for (String[] c : codes) {
			if (c[1].equals(code)) {
				return c[3];
			}
		}
		return null;
	}

	private String bellItem(String[] b, String extra) {
		return "<item>" + tag("title", b[2]) + tag("singer", b[3]) + tag("charge", b[4]) + tag("type", parentOf(b[1]))
				+ tag("category", b[1]) + tag("filePath", b[7]) + extra + "</item>";
	}

	private static String tag(String name, String value) {
		return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;") + "</" + name + ">";
	}

	private static Map<String, String> params(String query) {
		Map<String, String> map = new HashMap<>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		StubServer stub = new StubServer(new File(args[0]));
		int port = stub.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("stub server on 127.0.0.1:" + port);
	}
}
