/*
 * Reads fields of practice and manages which of them are linked to an account, using
 * tblfieldofpractice and the link table tblpractitionerfieldofpractice. Each public method builds
 * its SQL and passes it to a private runner. The runner takes a pooled connection for the database
 * named at construction, runs one statement and returns the connection in its finally block. The
 * connection is held in the shared dbConnection field from getConnection until freeConnection, so
 * an instance should run one statement at a time. Replacing an account's links always deletes all
 * of them before inserting the new set.
 */
package com.galvovio.imgateway.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.imgateway.db.model.FieldPractice;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class FieldPracticeDAO {

	/**
	 * Name of the database handed to the pool each time a connection is taken.
	 */
	String db = null;
	
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Holds the connection from the latest getConnection call, and freeConnection returns whatever
	 * is stored here, so each runner frees it before another call takes a new one.
	 */
	Connection dbConnection = null;

	public FieldPracticeDAO(String db) {
		this.db = db;
	}

	/**
	 * Utility routines to encapsulate the database connection handling
	 */
	private Connection getConnection() {
		dbConnection = pool.getConnection(db);
		return dbConnection;
	} // getConnection()

	/**
	 * Errors while returning the connection are swallowed so that cleanup does not replace the
	 * statement's own outcome.
	 */
	private void freeConnection() {
		if (dbConnection != null) {
			try {
				pool.freeConnection(dbConnection);
			} catch (Exception e) {
			}
		}
	} // freeConnection()

	/**
	 * Get all field of practice records.
	 */
	public ArrayList<FieldPractice> getFieldPractices() {
		String sqlFieldPractices = "SELECT iID, vName FROM tblfieldofpractice ORDER BY vName";
		return getFieldPracticesSQL(sqlFieldPractices, null);
	} // getFieldPractices()

	/**
	 * Get the field of practice records associated with an account.
	 * 
	 * @param accountId
	 */
	public ArrayList<FieldPractice> getFieldPracticesByAccountId(String accountId) {
		// Joins the link table to the field table so only fields linked to the given practitioner
		// id come back; getFieldPracticesSQL binds the single placeholder.
		String sqlFieldPractices = "SELECT f.iID as iID, f.vName as vName FROM tblfieldofpractice f, " + 
									"tblpractitionerfieldofpractice pf WHERE f.iID=pf.iFieldOfPracticeID AND pf.iPractitionerID = ?";
		return getFieldPracticesSQL(sqlFieldPractices, accountId);
	} // getFieldPracticesByAccountId()

	/**
	 * A null array only clears the account's links. A failed delete is only printed and the
	 * inserts still run. A failing insert throws a RuntimeException, which stops the remaining
	 * inserts, and the earlier inserts have already been executed.
	 */
	public void addFieldPracticesToAccountId(String accountId, String[] fieldPractices) {
		// remove the existing associations
		removeFieldPracticesByAccountId(accountId);
		
		// now, add in the new ones
		if (fieldPractices != null) {
			String sqlInsertAssociation = "INSERT INTO tblpractitionerfieldofpractice (iPractitionerID, iFieldOfPracticeID ) VALUES (?, ?)";
			processAddFieldPracticesSQL(sqlInsertAssociation, accountId, fieldPractices);
		}
	} // addFieldPracticesToAccountId()
	
	public void removeFieldPracticesByAccountId(String accountId) {
		String sqlFieldPractice = "DELETE FROM tblpractitionerfieldofpractice WHERE iPractitionerID=?";
		processDeleteFieldPracticesSQL(sqlFieldPractice, accountId);		
	} // removeFieldPracticesByAccountId()
	
	/**
	 * Returns an empty list when no rows match and null when any step throws. The account id is
	 * bound only when it is non-empty, so the same runner also serves the unparameterised query
	 * for all fields; a by-account call with an empty id leaves its placeholder unbound, so the
	 * query throws and null is returned.
	 */
	private ArrayList<FieldPractice> getFieldPracticesSQL(String sql, String accountId) {

		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<FieldPractice> fieldPracticeList = null;
		try {
			fieldPracticeList = new ArrayList<FieldPractice>();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			if(accountId != null && !accountId.equals("")) {
				ps.setString(1, accountId);						
			}
			rs = ps.executeQuery();
			while (rs.next()) {
				String id = (rs.getString("iID") != null) ? rs.getString("iID"):null;
				String name = (rs.getString("vName") != null) ? rs.getString("vName"):null;
				FieldPractice fieldPractice = new FieldPractice(id,name);
				fieldPracticeList.add(fieldPractice);
			}
		} catch (Exception e) {
			e.printStackTrace();
			fieldPracticeList = null;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
				}
			}
			freeConnection();
		}

		return fieldPracticeList;
		
	} // getFieldPracticesSQL()
	
	private void processSQL(String sql) {  
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.execute();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
				}
			}
			freeConnection();
		}
	} // processSQL()
	 
	private void processAddFieldPracticesSQL(String sql, String accountId, String[] fieldPractices) {

		if (fieldPractices != null) {
			// Each id is inserted with its own statement and its own pooled connection, which is
			// freed before the next iteration overwrites the shared field.
			for (int k = 0; k < fieldPractices.length; ++k) {
			
				dbConnection = getConnection();
				PreparedStatement ps = null;
				ResultSet rs = null;
				try {
					ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					ps.setString(1, accountId);
					ps.setString(2, fieldPractices[k]);
					ps.execute();
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				} finally {
					if (rs != null) {
						try {
							rs.close();
						} catch (Exception e) {
						}
					}
					if (ps != null) {
						try {
							ps.close();
						} catch (Exception e) {
						}
					}
					freeConnection();
				}
			}
		}
	} // processAddFieldPracticesSQL()
	
	private void processDeleteFieldPracticesSQL(String sql, String accountId) {

		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, accountId);
			ps.execute();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
				}
			}
			freeConnection();
		}
	} // processDeleteFieldPracticesSQL()
	
} /****************** END FieldPracticeDAO Class ************************/
