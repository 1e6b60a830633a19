/*
 * Loads every unsubscribe option, sorted by its iOrder column, into a list of UnsubscribeType
 * objects. The public getter passes the fixed query to a private method. That method borrows a
 * pooled connection for the named database, maps each row in turn and frees the connection in its
 * finally block. A failure is printed and gives null instead of a list, while an empty table gives
 * an empty list.
 */
package com.galvovio.imgateway.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.imgateway.db.model.UnsubscribeType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class UnsubscribeTypeDAO {

	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;

	public UnsubscribeTypeDAO(String db) {
		super();
		this.db = db;
	}

	/*
	 * Connection Helpers
	 */
	private Connection getConnection() {
		dbConnection = pool.getConnection(db);
		return dbConnection;
	}

	private void freeConnection() {
		if (dbConnection != null)
			try {
				pool.freeConnection(dbConnection);
			} catch (Exception e) {

			}
	}

	public ArrayList<UnsubscribeType> getUnsubscribeTypes() {
		String SELECT_SQL = "SELECT iID, vName, vAction, iOrder from tblunsubscribetypes order by iOrder";
		return getUnsubscribeTypesSQL(SELECT_SQL);
	}

	private ArrayList<UnsubscribeType> getUnsubscribeTypesSQL(String sql) {

		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		ArrayList<UnsubscribeType> unsubscribeTypeList = null;
		
		try {

			// The list is created inside the try so that the catch can replace it with null;
			// callers see null only when something threw.
			unsubscribeTypeList = new ArrayList<UnsubscribeType>();
			
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			
			rs = ps.executeQuery();
						
			while (rs.next()) {

				// A NULL iID or iOrder maps to 0 and a NULL name or action stays null. Each column
				// is read a second time after its null test.
				int id = rs.getString("iID") != null ? rs.getInt("iID") : 0;
				String name = rs.getString("vName") != null ? rs.getString("vName")
						: null;
				String action = rs.getString("vAction") != null ? rs.getString("vAction")
						: null;
				int order = rs.getString("iOrder") != null ? rs.getInt("iOrder")
						: 0;

				UnsubscribeType unsubscribeType = new UnsubscribeType(id, name, action, order);
				unsubscribeTypeList.add(unsubscribeType);

			} // close while loop

		} catch (Exception e) {

			e.printStackTrace();
			unsubscribeTypeList = null;

		} finally {

			if (rs != null)
				try {
					rs.close();
				} catch (Exception e) {
				}
			if (ps != null)
				try {
					ps.close();
				} catch (Exception e) {
				}
			freeConnection();

		}

		return unsubscribeTypeList;
	}

}
