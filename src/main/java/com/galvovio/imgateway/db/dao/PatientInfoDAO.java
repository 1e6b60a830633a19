/*
 * Reads patient information rows from tblpatientinfo and writes page-view entries to
 * tblpatientinfolog. The public lookups only build SQL and choose parameters. getPatientInfoSQL
 * and getPatientInfosSQL bind the parameters, map rows to PatientInfo and return null on any
 * exception, while logSql runs the insert. Every helper gets a connection through getConnection
 * and hands it back through freeConnection in its finally block. Built with a database name, the
 * DAO borrows from the pool; built with an open Connection, it reuses that connection and never
 * returns it to the pool, so the caller keeps ownership.
 */
package com.galvovio.imgateway.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.imgateway.db.model.PatientInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class PatientInfoDAO {
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Connection used by the current call. It stays set after freeConnection, so a later call
	 * reuses it unless it reports closed.
	 */
	Connection dbConnection = null;
	/**
	 * True when the caller supplied the connection; freeConnection then leaves it alone so the
	 * caller keeps ownership.
	 */
	boolean dbConnectionPassedIn = false;

	public PatientInfoDAO(String db) {
		this.db = db;
	}

	public PatientInfoDAO(Connection dbConnection) {
		this.dbConnection = dbConnection;
		dbConnectionPassedIn = true;
	}

	/**
	 * Reuses the held connection while it is open, and replaces a null or closed one with a fresh
	 * connection from the pool for db. If isClosed throws, the error is printed and the old
	 * reference is returned.
	 */
	private Connection getConnection() {
		if (dbConnection == null) {
			dbConnection = pool.getConnection(db);
		} else {
			try {
				if (dbConnection != null && dbConnection.isClosed()) {
					dbConnection = pool.getConnection(db);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return dbConnection;
	}

	private void freeConnection() {
		if (!dbConnectionPassedIn && dbConnection != null) {
			try {
				pool.freeConnection(dbConnection);
			} catch (Exception ex) {
			}
		}
	}

	public PatientInfo getPatientInfoById(String patientinfoId) {
		String sql=" SELECT iID, bActive, vTitle, vLinkTitle, vSection, vContent, vFactSheet "
				+"from tblpatientinfo WHERE iID=?";

		return getPatientInfoSQL(sql, patientinfoId);
	}

	public PatientInfo getPatientInfoByTitle (String linkTitle) {
		String sql="SELECT iID, bActive, vTitle, vLinkTitle, vSection, vContent, vFactSheet "
				+"from tblpatientinfo WHERE vLinkTitle=?";

		return getPatientInfoSQL(sql, linkTitle);
	}

	public ArrayList<PatientInfo> getPatientInfosBySection(String section) {
		String sql="SELECT iID, bActive, vTitle, vLinkTitle, vSection, vContent, vFactSheet "
				+ "from tblpatientinfo where vSection=? ORDER BY vTitle ASC";

		return getPatientInfosSQL(sql, section, null);
	}

	public ArrayList<PatientInfo> getMainPatientInfosBySearch(String search) {
		String sql="SELECT * FROM tblpatientinfo WHERE vTitle LIKE ? ORDER BY vTitle ASC";
		// Wraps the term for a substring match: "flu" becomes "%flu%", and a null term becomes
		// "%null%" through string concatenation.
		String searchStr = "%"+search+"%";

		return getPatientInfosSQL(sql, searchStr, null);
	}

	public ArrayList<PatientInfo> getSubPatientInfosBySearch(String search) {
		// Matches entries whose content contains the term but whose title does not, so its results
		// do not overlap getMainPatientInfosBySearch; the same pattern fills both placeholders.
		String sql="SELECT * FROM tblpatientinfo WHERE vContent LIKE ? AND NOT vTitle LIKE ? ORDER BY vTitle ASC";
		String searchStr = "%"+search+"%";

		return getPatientInfosSQL(sql, searchStr, searchStr);
	}

	public ArrayList<PatientInfo> getPatientInfos(String limit) {
		final String LMT = " LIMIT %s ";
		String lmt ="";

		// only numeric limits ("n" or "offset, n") are put into the SQL
		if (limit != null && limit.matches("\\d+(\\s*,\\s*\\d+)?")) {
			// "20" gives " LIMIT 20 " and "5, 10" gives " LIMIT 5, 10 ". Anything else, such as
			// "abc" or null, leaves lmt empty and every row is returned.
			lmt = String.format(LMT, limit);
		}
		String sql=String.format("SELECT iID, bActive, vTitle, vLinkTitle, vSection, vContent, vFactSheet "
				+"from tblpatientinfo ORDER BY vTitle ASC %s", lmt);

		// The query has no placeholders, so both parameters are null and nothing is bound.
		return getPatientInfosSQL(sql, null, null);
	}

	/**
	 * Runs a query with at most one placeholder and maps the result to a PatientInfo. Every row is
	 * read, so when several match the last one wins; no row or any exception gives null.
	 */
	private PatientInfo getPatientInfoSQL(String sql, String param1) {
		dbConnection = getConnection();
		PatientInfo patientInfo = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			int i = 1;
			// A null or empty value is not bound and its placeholder stays unset.
			if (param1 != null && !param1.equals("")) {
				ps.setString(i++, param1);
			}

			rs=ps.executeQuery();
			while(rs.next()) {
				String id = rs.getString("iID");
				String title = rs.getString("vTitle");
				String linkTitle = rs.getString("vlinkTitle");
				String section = rs.getString("vSection");
				String content = rs.getString("vContent");
				boolean active = rs.getBoolean("bActive");
				String factSheet = rs.getString("vFactSheet");
				patientInfo = new PatientInfo(id, title, linkTitle, section, content, active, factSheet);
			}
		}  catch (Exception e) {
			e.printStackTrace();
			patientInfo = null;
		} finally {
			if(rs != null) {
				try {
					rs.close();
				} catch (Exception e) {}
			}
			if(ps != null) {
				try {
					ps.close();
				} catch (Exception e) {}
			}
			// Runs after rs and ps are closed, so the connection goes back with no open statement.
			freeConnection();
		}
		return patientInfo;
	}

	/**
	 * Uses the same binding rule as getPatientInfoSQL for up to two parameters. It returns every
	 * row in query order, an empty list when none match and null on any exception.
	 */
	private ArrayList<PatientInfo> getPatientInfosSQL(String sql, String param1, String param2) {
		dbConnection = getConnection();
		ArrayList<PatientInfo> patientInfos = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			patientInfos = new ArrayList<PatientInfo>();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			int i = 1;
			if (param1 != null && !param1.equals("")) {
				ps.setString(i++, param1);
			}
			// If param1 was skipped, param2 takes position 1, so callers must pass values in
			// placeholder order.
			if (param2 != null && !param2.equals("")) {
				ps.setString(i++, param2);
			}

			rs=ps.executeQuery();

			while(rs.next()) {
				String id = rs.getString("iID");
				String title = rs.getString("vTitle");
				String linkTitle = rs.getString("vlinkTitle");
				String section = rs.getString("vSection");
				String content = rs.getString("vContent");
				boolean active = rs.getBoolean("bActive");
				String factSheet = rs.getString("vFactSheet");

				PatientInfo patientInfo = new PatientInfo(id, title, linkTitle, section, content, active, factSheet);
				patientInfos.add(patientInfo);
			}
		}  catch (Exception e) {
			e.printStackTrace();
			patientInfos = null;
		} finally {
			if(rs != null) {
				try {
					rs.close();
				} catch (Exception e) {}
			}
			if(ps != null) {
				try {
					ps.close();
				} catch (Exception e) {}
			}
			freeConnection();
		}
		return patientInfos;
	}

	/**
	 * Returns the named column of the first row of a query without parameters. It returns null
	 * when there is no row, the value is NULL or the query throws.
	 */
	private String getSqlResult(String sql, String column) {
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		String result = null;

		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs=ps.executeQuery();

			if(rs.next()) {
				result = (rs.getString(column)!=null) ? rs.getString(column) : null;
			}
		}  catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(rs != null) {
				try {
					rs.close();
				} catch (Exception e) {}
			}
			if(ps != null) {
				try {
					ps.close();
				} catch (Exception e) {}
			}
			freeConnection();
		}
		return result;
	}

	/**
	 * Records one view of the given entry as iType 1, stamped with the database's current time,
	 * and returns logSql's result.
	 */
	public boolean log(String patientinfoId) {
		String INSERT_SQL=
				"INSERT INTO tblpatientinfolog ( iType, vPage, dtDate ) VALUES ( 1, ?, NOW()) ";

		return logSql(INSERT_SQL, patientinfoId);
	}

	/**
	 * Binds patientinfoId to the first placeholder of any statement that has one placeholder. It
	 * returns true only when execute completes without an exception.
	 */
	public boolean logSql(String sql, String patientinfoId) {
		boolean success = false;
		int i = 1;
		PreparedStatement pstmt = null;

		try {
			dbConnection = getConnection();
			pstmt = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pstmt.setString(i++, patientinfoId);

			pstmt.execute();
			success = true;

		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception e) {
				}
			}
			freeConnection();
		}
		return success;
	}
}
