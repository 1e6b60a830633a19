/*
 * Reads a row of tblcontentratings by iID into a ContentRating, and inserts new rows from one.
 * Connections come either from the shared ConnectionPool under a named database or from a
 * Connection given to the constructor. getConnection and freeConnection choose between the two
 * through the dbConnection field and the dbConnectionPassedIn flag. Both operations close their
 * statements in finally and then free the connection. Errors are printed and reported as a null
 * rating or a false result instead of being thrown.
 */
package com.galvovio.imgateway.interactions.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.imgateway.interactions.db.model.ContentRating;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Class to access the rating table related methods.
 */
public class ContentRatingDAO {

    String db; // database connection name
    ConnectionPool pool = ConnectionPool.getInstance();
    Connection dbConnection = null;
    /**
     * Set to true only by the Connection constructor, which makes freeConnection skip returning
     * that connection to the pool.
     */
    boolean dbConnectionPassedIn = false;

    /**
     * Constructor for ContentRatingDAO.
     *
     * @param db string value of database properties file.
     *
     */
    public ContentRatingDAO(String db) {
        this.db = db;
    }

    /**
     * Constructor for ContentRatingDAO.
     *
     * @param dbConnection
     */
    public ContentRatingDAO(Connection dbConnection) {
        this.dbConnection = dbConnection;
        this.dbConnectionPassedIn = true;
    }

    /**
     * Get a content rating by id.
     *
     * @param id
     * @return
     */
    public ContentRating getContentRatingById(String id) {
        String SELECT_SQL = " SELECT * FROM tblcontentratings WHERE iID = ?";
        return getContentRatingSQL(SELECT_SQL, id);
    }

    /**
     * Insert a content rating.
     *
     * @param contentRating
     * @return
     */
    public boolean setContentRating(ContentRating contentRating) {
        // The database fills dtDate with now(); iID and iContentTypeID are not supplied by this
        // insert.
        String INSERT_SQL = " INSERT INTO tblcontentratings (vContentType, iContentID, iRating, vComments, iUserID, dtDate) VALUES (?, ?, ?, ?, ?, now())";
        // Returns true once execute completes without an exception; the number of inserted rows is
        // not checked.
        return setContentRatingSQL(INSERT_SQL, contentRating);
    }

    /**
     * Get a content rating with the given SQL.
     *
     * @param sql
     * @return
     */
    private ContentRating getContentRatingSQL(String sql, String id) {

        dbConnection = getConnection();

        ContentRating contentRating = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {

            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, id);

            rs = ps.executeQuery();

            // Only the first matching row is read; no match and an error both give null.
            if (rs.next()) {

                // Every column except dtDate is read as a String, numeric ones included, so a
                // rating of 5 reaches the bean as "5".
                String idStr = rs.getString("iID");
                String contentTypeID = rs.getString("iContentTypeID");
                String contentType = rs.getString("vContentType");
                String contentID = rs.getString("iContentID");
                String rating = rs.getString("iRating");
                String comments = rs.getString("vComments");
                String userID = rs.getString("iUserID");
                Date date = rs.getDate("dtDate");

                // The constructor takes contentType before contentTypeID, the reverse of the order
                // in which the columns are read above.
                contentRating = new ContentRating(idStr, contentType, contentTypeID, contentID, rating, comments, userID, date);
            }

        } catch (Exception e) {
            e.printStackTrace();
            contentRating = null;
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

        return contentRating;
    }

    /**
     * Set a ContentRating bean in the database according to the the given SQL.
     *
     * @param sql
     * @param contentRating
     * @return
     */
    private boolean setContentRatingSQL(String sql, ContentRating contentRating) {

        boolean success = false;

        dbConnection = getConnection();
        PreparedStatement ps = null;

        try {

            // The scroll and read-only arguments only shape result sets, and this insert does not
            // produce one.
            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Binds follow the column list in INSERT_SQL: 1 vContentType, 2 iContentID, 3 iRating,
            // 4 vComments, 5 iUserID. The bean's ID, content type ID and date are not written.
            ps.setString(1, contentRating.getContentType());
            ps.setString(2, contentRating.getContentID());
            ps.setString(3, contentRating.getRating());
            ps.setString(4, contentRating.getComments());
            ps.setString(5, contentRating.getUserID());

            ps.execute();
            // Reached only if execute returned, so any failure leaves success false.
            success = true;

        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception e) {
                }
            }
            freeConnection();
        }

        return success;
    }

    /**
     * Navigation for database connection.
     *
     * @return
     */
    private Connection getConnection() {

        // Reuses the held connection unless it is null or reports isClosed, in which case a new
        // one is taken from the pool. If isClosed throws, the held connection is returned as is.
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
                e.printStackTrace();
            }
        }
        return dbConnection;
    }

    /**
     * Free the database connection.
     */
    private void freeConnection() {
        // A passed-in connection is never freed here, and exceptions from the pool are ignored.
        if (!dbConnectionPassedIn && dbConnection != null) {
            try {
                pool.freeConnection(dbConnection);
            } catch (Exception e) {
            }
        }
    }


}
