package com.galvovio.itherapeutics.db.dao;

import com.galvovio.connect.User;

import java.io.InputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Looks users up on the Breeze web-conferencing server through its XML API
 * (&lt;server&gt;/api/xml?action=...).
 */
public class BreezeDAO {

	private static Logger logger = Logger.getLogger(BreezeDAO.class.getName());

	static final String SESSION_COOKIE = "BREEZESESSION";
	static final int CONNECT_TIMEOUT = 10000; // ms
	static final int READ_TIMEOUT = 30000; // ms

	String db; // database connection name (the Breeze look-up does not use it)

	public BreezeDAO(String db) {
		this.db = db;
	}

	/**
	 * Logs in to Breeze as the admin account and looks for a user with the given e-mail.
	 *
	 * @param server Breeze base URL (http://host:port)
	 * @param login admin login
	 * @param password admin password
	 * @param email e-mail of the user to find
	 * @return the first matching principal, or null when there is none, the login fails or the
	 *         server cannot be reached
	 */
	public User getBreezeUser(String server, String login, String password, String email) {
		if (server == null || server.trim().isEmpty() || email == null || email.isEmpty()) {
			logger.warning("getBreezeUser: no server or e-mail given");
			return null;
		}
		try {
			// 1. log in; the reply sets the session cookie
			HttpURLConnection con = open(server + "/api/xml?action=login&login=" + enc(login) + "&password="
					+ enc(password), null);
			String session = sessionCookie(con);
			Document reply = read(con);
			if (!isOk(reply)) {
				logger.warning("getBreezeUser: Breeze login refused (" + statusCode(reply) + ")");
				return null;
			}

			// 2. find the user by e-mail, sending the session back as cookie
			con = open(server + "/api/xml?action=principal-list&filter-email=" + enc(email), session);
			reply = read(con);
			if (!isOk(reply)) {
				logger.warning("getBreezeUser: principal-list refused (" + statusCode(reply) + ")");
				return null;
			}
			NodeList principals = reply.getElementsByTagName("principal");
			if (principals.getLength() == 0) {
				return null;
			}
			Element p = (Element) principals.item(0);
			return new User(p.getAttribute("principal-id"), childText(p, "login"), childText(p, "email"),
					childText(p, "name"));
		} catch (Exception e) {
			logger.log(Level.WARNING, "getBreezeUser: " + server + ": " + e.getMessage(), e);
			return null;
		}
	}

	private static HttpURLConnection open(String url, String session) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(CONNECT_TIMEOUT);
		con.setReadTimeout(READ_TIMEOUT);
		con.setRequestMethod("GET");
		if (session != null) {
			con.setRequestProperty("Cookie", SESSION_COOKIE + "=" + session);
		}
		return con;
	}

	/**
	 * The BREEZESESSION value set by the reply, or null.
	 */
	private static String sessionCookie(HttpURLConnection con) throws Exception {
		for (Map.Entry<String, List<String>> header : con.getHeaderFields().entrySet()) {
			if (header.getKey() == null || !header.getKey().equalsIgnoreCase("Set-Cookie")) {
				continue;
			}
			for (String value : header.getValue()) {
				for (HttpCookie cookie : HttpCookie.parse(value)) {
					if (cookie.getName().equalsIgnoreCase(SESSION_COOKIE)) {
						return cookie.getValue();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Parses the XML reply.
	 */
	private static Document read(HttpURLConnection con) throws Exception {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = dbf.newDocumentBuilder();
			try (InputStream in = con.getInputStream()) {
				return builder.parse(in);
			}
		} finally {
			con.disconnect();
		}
	}

	private static String statusCode(Document reply) {
		NodeList status = reply.getElementsByTagName("status");
		return status.getLength() > 0 ? ((Element) status.item(0)).getAttribute("code") : "";
	}

	private static boolean isOk(Document reply) {
		return "ok".equals(statusCode(reply));
	}

	private static String childText(Element e, String tag) {
		NodeList nl = e.getElementsByTagName(tag);
		return nl.getLength() > 0 ? nl.item(0).getTextContent().trim() : null;
	}

	private static String enc(String s) {
		return URLEncoder.encode(s != null ? s : "", StandardCharsets.UTF_8);
	}
}
