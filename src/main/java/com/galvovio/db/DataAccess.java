package com.galvovio.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * This class introduces SQL query processing.
 * 
 */
public class DataAccess {

    /**
     * Retrieve data from specified database using supplied DB connection and SQL statement.
     * 
     * @param connection DB connection that contains reference to the database info.
     * @param statement SQL statement that queries required data.
     * @return ResultSet containing required data.
     * @throws Exception
     */
	public static ResultSet getResults(Connection connection, String statement) throws Exception{

		// =============================================================================
		// Create Statement Object
		// =============================================================================
		Statement stmt = connection.createStatement();
		
		// =============================================================================
		// Execute Query - Create ResultSet Object
		// =============================================================================
		ResultSet result;
		try {
			result = stmt.executeQuery(statement);
		} catch (Exception e) {
			stmt.close();
			throw e;
		}
			
		// The Statement is left open because closing it would also close the returned ResultSet.
		// The caller owns both and closes them, the Statement through result.getStatement(); a
		// query that fails closes it here. The connection also stays with the caller.
		return result;
	}
	
}
