// BreezeStub: a stand-in for the Breeze web-conferencing server's XML API (<server>/api/xml?action=...),
// which can't be had here. It answers only what com.galvovio.itherapeutics.db.dao.BreezeDAO calls:
//   action=login&login=..&password=..       checks an admin line of the users file, sets cookie BREEZESESSION
//   action=principal-list&filter-email=..   lists matching users of the file; needs the session as cookie
//                                          BREEZESESSION
// Replies: <results><status code="ok"/>...</results>; failures code="no-data" (bad login), "invalid"
// (missing parameters, unknown action), "no-access" (no valid session).
//
// Run:  java stubs/breeze/BreezeStub.java [port] [usersFile]     (defaults: 8091, stubs/breeze/users.txt)
//
// Users file, one entry a line, fields split on ':' ('#' lines and blank lines skipped; read on every request):
//   admin:<login>:<password>          e.g. admin:admin@breeze.local:adminpass
//   <principal-id>:<email>:<name>     e.g. 1001:jane@example.com:Jane Doe   (login = e-mail)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Serves the two Breeze XML calls over the JDK HTTP server, re-reading the users file on each
 * request and holding issued session tokens in a process-wide in-memory set that nothing ever
 * removes from, so sessions here do not time out or end on logout. Principal-list honours only
 * filter-email and ignores every other filter-* parameter, so it returns all non-admin rows when
 * filter-email is absent. Every reply, failures included, carries HTTP 200, with the outcome given
 * only by the XML status code.
 */
public class BreezeStub {

	static final String COOKIE = "BREEZESESSION";

	record Entry(String id, String login, String passwordOrName) {
	}

	final Path usersFile;
	final Set<String> sessions = ConcurrentHashMap.newKeySet();
	final SecureRandom random = new SecureRandom();

	BreezeStub(Path usersFile) {
		this.usersFile = usersFile;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
		Path users = Path.of(args.length > 1 ? args[1] : "stubs/breeze/users.txt");
		if (!Files.isReadable(users)) {
			System.err.println("BreezeStub: cannot read users file " + users);
			System.exit(1);
		}
		BreezeStub stub = new BreezeStub(users);
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/api/xml", stub::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("BreezeStub listening on port " + server.getAddress().getPort() + ", users from " + users);
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String action = q.getOrDefault("action", "");
			switch (action) {
				case "login" -> login(ex, q);
				case "principal-list" -> principalList(ex, q);
				default -> reply(ex, status("invalid"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, status("internal-error"));
		} finally {
			ex.close();
		}
	}

	void login(HttpExchange ex, Map<String, String> q) throws IOException {
		String login = q.get("login");
		String password = q.get("password");
		if (login == null || password == null) {
			reply(ex, status("invalid"));
			return;
		}
		for (Entry e : readUsers()) {
			if (e.id().equals("admin") && e.login().equalsIgnoreCase(login) && e.passwordOrName().equals(password)) {
				byte[] b = new byte[16];
				random.nextBytes(b);
				String session = HexFormat.of().formatHex(b);
				sessions.add(session);
				ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/");
				reply(ex, status("ok"));
				return;
			}
		}
		reply(ex, status("no-data"));
	}

	void principalList(HttpExchange ex, Map<String, String> q) throws IOException {
		String session = cookie(ex, COOKIE);
		if (session == null || !sessions.contains(session)) {
			reply(ex, "<results><status code=\"no-access\" subcode=\"no-login\"/></results>");
			return;
		}
		String email = q.get("filter-email");
		StringBuilder sb = new StringBuilder("<results><status code=\"ok\"/><principal-list>");
		for (Entry e : readUsers()) {
			if (e.id().equals("admin")) {
				continue;
			}
			// a user's login is its e-mail
			if (email == null || e.login().equalsIgnoreCase(email)) {
				sb.append("<principal principal-id=\"").append(xml(e.id())).append("\" type=\"user\">")
						.append("<name>").append(xml(e.passwordOrName())).append("</name>")
						.append("<login>").append(xml(e.login())).append("</login>")
						.append("<email>").append(xml(e.login())).append("</email>")
						.append("</principal>");
			}
		}
		sb.append("</principal-list></results>");
		reply(ex, sb.toString());
	}

	List<Entry> readUsers() throws IOException {
		List<Entry> entries = new ArrayList<>();
		for (String line : Files.readAllLines(usersFile, StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split(":", 3);
			if (f.length == 3) {
				entries.add(new Entry(f[0].trim(), f[1].trim(), f[2].trim()));
			}
		}
		return entries;
	}

	static String status(String code) {
		return "<results><status code=\"" + code + "\"/></results>";
	}

	static void reply(HttpExchange ex, String body) throws IOException {
		byte[] b = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(200, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null) {
			return q;
		}
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
			String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
			q.putIfAbsent(k, v);
		}
		return q;
	}

	static String cookie(HttpExchange ex, String name) {
		List<String> headers = ex.getRequestHeaders().get("Cookie");
		if (headers == null) {
			return null;
		}
		for (String header : headers) {
			for (String part : header.split(";")) {
				int i = part.indexOf('=');
				if (i > 0 && part.substring(0, i).trim().equals(name)) {
					return part.substring(i + 1).trim();
				}
			}
		}
		return null;
	}

	static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
