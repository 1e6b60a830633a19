package com.galvovio.db.pool;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.dbcp2.BasicDataSource;

/**
 * Hands out pooled JDBC connections by pool key (e.g. "imgateway").
 *
 * Each key gets its own commons-dbcp2 BasicDataSource, created on first use from the settings
 * in connectionpool.properties on the class path:
 *   &lt;key&gt;.url, &lt;key&gt;.user, &lt;key&gt;.password (required: url)
 *   &lt;key&gt;.driver, &lt;key&gt;.maxTotal, &lt;key&gt;.maxWaitMillis (optional)
 *
 * The connections handed out are dbcp2 wrappers: close() returns them to the pool, closes the
 * statements left open on them, and from then on isClosed() is true.
 */
public class ConnectionPool {

	private static Logger logger = Logger.getLogger(ConnectionPool.class.getName());

	static final String PROPERTIES_FILE = "connectionpool.properties";

	private static ConnectionPool instance;

	private final Properties settings = new Properties();
	private final Map<String, BasicDataSource> dataSources = new ConcurrentHashMap<String, BasicDataSource>();

	private ConnectionPool() {
		try (InputStream in = ConnectionPool.class.getClassLoader().getResourceAsStream(PROPERTIES_FILE)) {
			if (in != null) {
				settings.load(in);
			} else {
				logger.warning(PROPERTIES_FILE + " not found on the class path");
			}
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Cannot read " + PROPERTIES_FILE, e);
		}
	}

	/**
	 * @return the single pool manager
	 */
	public static synchronized ConnectionPool getInstance() {
		if (instance == null) {
			instance = new ConnectionPool();
		}
		return instance;
	}

	/**
	 * Takes a connection from the pool named by key.
	 *
	 * @param key pool key
	 * @return a connection, or null when the key is null, unknown or the database is unreachable
	 */
	public Connection getConnection(String key) {
		if (key == null) {
			logger.warning("getConnection: no pool key given");
			return null;
		}
		try {
			BasicDataSource ds = dataSources.get(key);
			if (ds == null) {
				ds = createDataSource(key);
			}
			if (ds == null) {
				return null;
			}
			return ds.getConnection();
		} catch (Exception e) {
			logger.log(Level.SEVERE, "getConnection: pool " + key + ": " + e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Hands a connection back to its pool. Null is ignored.
	 *
	 * @param c connection taken from getConnection
	 */
	public void freeConnection(Connection c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Exception e) {
			logger.log(Level.WARNING, "freeConnection: " + e.getMessage(), e);
		}
	}

	/**
	 * Creates the data source of a key on first use; null when the key has no url.
	 */
	private synchronized BasicDataSource createDataSource(String key) {
		BasicDataSource ds = dataSources.get(key);
		if (ds != null) {
			return ds;
		}
		String url = setting(key, "url");
		if (url == null || url.isEmpty()) {
			logger.warning("getConnection: unknown pool key " + key);
			return null;
		}
		ds = new BasicDataSource();
		ds.setUrl(url);
		ds.setUsername(setting(key, "user"));
		ds.setPassword(setting(key, "password"));
		String driver = setting(key, "driver");
		if (driver != null && !driver.isEmpty()) {
			ds.setDriverClassName(driver);
		}
		String maxTotal = setting(key, "maxTotal");
		if (maxTotal != null) {
			ds.setMaxTotal(Integer.parseInt(maxTotal.trim()));
		}
		String maxWait = setting(key, "maxWaitMillis");
		if (maxWait != null) {
			ds.setMaxWait(java.time.Duration.ofMillis(Long.parseLong(maxWait.trim())));
		}
		dataSources.put(key, ds);
		return ds;
	}

	private String setting(String key, String name) {
		return settings.getProperty(key + "." + name);
	}
}
