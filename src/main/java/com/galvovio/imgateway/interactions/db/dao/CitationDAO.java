/*
 * Looks up one citation row by ID in the citations table and maps it to a Citation. An instance
 * either borrows connections from the shared ConnectionPool under a named database or works on a
 * Connection supplied by the caller. getConnection and freeConnection choose between the two
 * through the dbConnection field and the dbConnectionPassedIn flag. Each query closes its result
 * set and statement in finally and then frees the connection; any error is printed and returned as
 * null rather than thrown.
 */
package com.galvovio.imgateway.interactions.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.imgateway.interactions.db.model.Citation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Class used to access citations table related methods.
 */
public class CitationDAO {

    String db; // database connection name
    ConnectionPool pool = ConnectionPool.getInstance();
    /**
     * Shared by every method of the instance and reassigned at the start of each query, so
     * concurrent calls on one instance use the same field.
     */
    Connection dbConnection = null;
    /**
     * True only after the Connection constructor runs; freeConnection then leaves that connection
     * alone, so closing it stays with the caller.
     */
    boolean dbConnectionPassedIn = false;

    /**
     * Constructor for CitationDAO.
     *
     * @param db string value of database properties file.
     *
     */
    public CitationDAO(String db) {
        this.db = db;
    }

    /**
     * Constructor for CitationDAO.
     *
     * @param dbConnection
     */
    public CitationDAO(Connection dbConnection) {
        this.dbConnection = dbConnection;
        this.dbConnectionPassedIn = true;
    }

    /**
     * Get a citation by id.
     *
     * @param id
     * @return
     */
    public Citation getCitationById(String id) {
        String SELECT_SQL = " SELECT * FROM citations WHERE ID = ?";
        return getCitationSQL(SELECT_SQL, id);
    }

    /**
     * Get a citation with the given SQL.
     *
     * @param sql
     * @return
     */
    private Citation getCitationSQL(String sql, String id) {

        dbConnection = getConnection();

        Citation citation = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        int citationId;
        String refCode, citationStr;

        try {

            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, id);

            rs = ps.executeQuery();

            // Only the first matching row is read. With no match, citation stays null, which is
            // the same value an error yields, so callers cannot tell the two cases apart.
            if (rs.next()) {

                citationId = rs.getInt("ID");
                refCode = rs.getString("RefCode");
                citationStr = rs.getString("Citation");

                citation = new Citation(citationId, refCode, citationStr);
            }

        } catch (Exception e) {
            e.printStackTrace();
            citation = null;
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

        return citation;
    }

    /**
     * Navigation for database connection.
     *
     * @return
     */
    private Connection getConnection() {

        // freeConnection does not clear the field, so a later query on the same instance reuses
        // the last connection. Only when isClosed reports it closed does the pool supply a new
        // one.
        if (dbConnection == null) {
            dbConnection = pool.getConnection(db);
            return dbConnection;
        } else {
            try {
                if (dbConnection != null && dbConnection.isClosed()) {
                    dbConnection = pool.getConnection(db);
                    return dbConnection;
                } else {
                    return dbConnection;
                }
            } catch (SQLException e) {
                // If isClosed throws, the error is printed and the held connection is returned
                // unchanged.
                e.printStackTrace();
            }
        }
        return dbConnection;
    }

    /**
     * Free the database connection.
     */
    private void freeConnection() {
        if (!dbConnectionPassedIn && dbConnection != null) {
            try {
                pool.freeConnection(dbConnection);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs sql with no bind parameters and returns the named column of the first row. It returns
     * null when there is no row, the value is NULL, or an error occurs.
     */
    private String getSqlResult(String sql, String column) {
        dbConnection = getConnection();

        PreparedStatement ps = null;
        ResultSet rs = null;
        String result = null;

        try {

            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            rs = ps.executeQuery();

            if (rs.next()) {
                result = rs.getString(column) != null ? rs.getString(column) : null;
            }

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

        return result;
    }


}
