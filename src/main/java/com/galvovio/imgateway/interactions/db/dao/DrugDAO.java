/*
 * Reads drug rows into Drug objects. Two methods list drugs that appear in interactionsgeneral
 * with DocStatus 'Approved', either as ID and name pairs or as fuller records; a third returns
 * fuller records for a caller-supplied set of IDs. Every query takes a connection from the shared
 * ConnectionPool through getConnection, closes its result set and statement in finally, and hands
 * the connection back through freeConnection; no method works on a caller's connection. A query
 * that finds nothing returns an empty list, while any error is printed and returned as null.
 */
package com.galvovio.imgateway.interactions.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.imgateway.interactions.db.model.Drug;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Class used to access drugtable related methods.
 *
 */
public class DrugDAO {

    String db; // database connection name
    ConnectionPool pool = ConnectionPool.getInstance();
    /**
     * Overwritten with a fresh pool connection at the start of every query and released at its
     * end; concurrent calls on one instance share this field.
     */
    Connection dbConnection = null;

    /**
     * Constructor for drugDAO.
     *
     * @param db string value of database properties file.
     *
     */
    public DrugDAO(String db) {
        this.db = db;
    }

    /**
     * Get a list of all approved drugs (ID and common name only).
     *
     * @return
     */
    public ArrayList<Drug> getDrugCombo() {
        // The join keeps drugs with at least one approved interactionsgeneral row. DISTINCT
        // collapses repeats, so a drug with three approved rows appears once, and ID > 0 leaves
        // out IDs of zero or below.
        String SELECT_SQL = "  SELECT DISTINCT d.ID, d.CommonName FROM drugs d,  interactionsgeneral g  WHERE d.ID > 0 AND d.ID=g.DrugID AND g.DocStatus='Approved' ORDER BY CommonName ";
        return getDrugComboSQL(SELECT_SQL);
    }

    /**
     * Get a list of all approved drugs (ID and common name only) with a given SQL.
     *
     * @param sql
     * @return
     */
    private ArrayList<Drug> getDrugComboSQL(String sql) {
        dbConnection = getConnection();

        ArrayList<Drug> drugs = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        int id;
        String commonName;

        try {
            // The list is created inside the try, so an error discards any rows already added and
            // the method returns null rather than a partial list.
            drugs = new ArrayList<Drug>();

            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            rs = ps.executeQuery();

            while (rs.next()) {

                id = rs.getInt("ID");
                commonName = rs.getString("CommonName");

                Drug drug = new Drug(id, commonName);
                drugs.add(drug);
            }

        } catch (Exception e) {
            e.printStackTrace();
            drugs = null;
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

        return drugs;
    }

    /**
     * Get a list of all approved drugs.
     *
     * @return
     */
    public ArrayList<Drug> getDrugs() {
        // Same join, filter and ordering as getDrugCombo with three more columns; DISTINCT now
        // applies to all five selected columns.
        String SELECT_SQL = "  SELECT DISTINCT d.ID, d.TcID, d.DrugClassID, d.CommonName, d.LastChangeDate FROM drugs d,  interactionsgeneral g  WHERE d.ID > 0 AND d.ID=g.DrugID AND g.DocStatus='Approved' ORDER BY CommonName ";
        return getDrugsSQL(SELECT_SQL);
    }

    /**
     * Get a list of all approved drugs with a given SQL.
     *
     * @param sql
     * @return
     */
    private ArrayList<Drug> getDrugsSQL(String sql) {
        dbConnection = getConnection();

        ArrayList<Drug> drugs = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        int id, tCId, drugClassId;
        String commonName;
        Date lastChangeDate;

        try {
            drugs = new ArrayList<Drug>();

            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            rs = ps.executeQuery();

            while (rs.next()) {

                id = rs.getInt("ID");
                // getInt returns 0 for a NULL TcID or DrugClassID, so such drugs carry 0 in the
                // bean.
                tCId = rs.getInt("TcID");
                drugClassId = rs.getInt("DrugClassID");
                commonName = rs.getString("CommonName");
                lastChangeDate = rs.getDate("LastChangeDate");

                Drug drug = new Drug(id, tCId, drugClassId, commonName, lastChangeDate);
                drugs.add(drug);
            }

        } catch (Exception e) {
            e.printStackTrace();
            drugs = null;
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

        return drugs;
    }

    /**
     * Get the drugs with the given IDs.
     *
     * @param drugList
     * @return
     */
    public ArrayList<Drug> selectDrugs(String[] drugList) {
        dbConnection = getConnection();

        ArrayList<Drug> drugs = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        int id, tCId, drugClassId;
        String commonName;
        Date lastChangeDate;

        String drugIDArr = "";

        try {
            // The joined IDs are used only for the console line below; the SQL itself gets
            // placeholders.
            drugIDArr = arrayListToCommaSeparatedString(drugList);
            // one bind placeholder per drug ID
            String[] placeholders = new String[drugList.length];
            // For drugList {"3", "9", "12"} this yields "?,?,?" and the query WHERE ID IN ( ?,?,?
            // ), whose parameters are then bound to 3, 9 and 12. An empty array makes the join
            // helper throw and a null array fails on length; the catch turns both into a null
            // result.
            Arrays.fill(placeholders, "?");
            String SELECT_SQL = "SELECT * FROM drugs WHERE ID IN ( " + arrayListToCommaSeparatedString(placeholders) + " ); ";

            System.out.println("drugList is " + drugIDArr);

            drugs = new ArrayList<Drug>();

            ps = dbConnection.prepareStatement(SELECT_SQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            for (int i = 0; i < drugList.length; i++) {
                // JDBC parameters are 1-based, hence i + 1.
                ps.setString(i + 1, drugList[i]);
            }

            rs = ps.executeQuery();

            // Rows come back in the database's order, not the order of drugList. IDs with no row
            // are simply absent, and an ID listed twice still matches its row once.
            while (rs.next()) {

                id = rs.getInt("ID");
                tCId = rs.getInt("TcID");
                drugClassId = rs.getInt("DrugClassID");
                commonName = rs.getString("CommonName");
                lastChangeDate = rs.getDate("LastChangeDate");

                Drug drug = new Drug(id, tCId, drugClassId, commonName, lastChangeDate);
                drugs.add(drug);

                System.out.println("Drug " + drug.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
            drugs = null;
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

        return drugs;
    }

    /**
     * Convert the java array to string.
     *
     * @param aList
     * @return
     */
    private static String arrayListToCommaSeparatedString(String[] aList) {

        // Appends each element followed by a comma, then deletes the last character: {"a", "b"}
        // gives "a,b," and then "a,b". An empty array leaves the builder empty, so
        // deleteCharAt(-1) throws StringIndexOutOfBoundsException. A null element is appended as
        // the text null.
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < aList.length; i++) {
            String value = aList[i];
            sb.append(value);
            sb.append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Navigation for database connection.
     *
     * @return
     */
    private Connection getConnection() {
        // Always takes a new connection from the pool and never reuses the previous one.
        dbConnection = pool.getConnection(db);
        return dbConnection;
    }

    /**
     * Free the database connection.
     */
    private void freeConnection() {
        // Frees whatever connection the field holds and ignores any exception the pool throws.
        if (dbConnection != null) {
            try {
                pool.freeConnection(dbConnection);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Get a value from the database.
     *
     * @param sql
     * @param column
     * @return
     */
    private String getSqlResult(String sql, String column) {
        // Runs sql with no bind parameters and returns the named column of the first row. It
        // returns null when there is no row, the value is NULL, or an error occurs.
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
