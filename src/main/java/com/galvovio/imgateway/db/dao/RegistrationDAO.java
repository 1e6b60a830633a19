/*
 * Inserts payment registrations into tblregistration, with one method for cheque payments and one
 * for credit card payments. Each method takes a pool connection, binds the Registration getters in
 * the order of its column list, executes and returns the connection in finally. Both report
 * success as a boolean: true only after execute returns, false after printing any exception.
 */
package com.galvovio.imgateway.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.imgateway.db.model.Registration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class RegistrationDAO {
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;

	public RegistrationDAO(String db) {
		this.db = db;
	}

	private Connection getConnection() {
		dbConnection = pool.getConnection(db);

		return dbConnection;
	}

	private void freeConnection() {
		if(dbConnection!=null) {
			try {
				pool.freeConnection(dbConnection);
			} catch (Exception ex) {}
		}
	}

	public boolean setRegistrationCheque(Registration registration) {
		boolean success = false;
		// Binds four values; the database fills dtDate with NOW().
		String INSERT_SQL =" INSERT INTO tblregistration (dtDate, iAccountID, vMembershipType, iAmount, vPaymentMethod) "
				+ "VALUES (NOW(), ?, ?, ?, ?) ";
		int i = 1;

		try {
			dbConnection = getConnection();

			PreparedStatement pstmt = dbConnection.prepareStatement(INSERT_SQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pstmt.setString(i++, registration.getAccountID());
			pstmt.setString(i++, registration.getMembershipType());
			pstmt.setInt(i++, registration.getAmount());
			pstmt.setString(i++, registration.getPaymentMethod());
			pstmt.execute();

			success = true;
		} catch (Exception e) {
			System.out.println(String.format("IMgateway RegistrationDAO - Exception [%s]", e));
			e.printStackTrace();
			success = false;
		} finally {
			freeConnection();
		}

		return success;
	}

	public boolean setRegistrationCreditCard(Registration registration) {
		boolean success = false;
		// Has nine placeholders. The card number and expiry columns are written as SQL null, and
		// unlike the cheque insert no dtDate is given.
		String INSERT_SQL =" INSERT INTO tblregistration (iAccountID, vMembershipType, iAmount, vPaymentMethod, vCreditCardType, vCreditCardHolderName, "
				+ "vCreditCardNumber, vCreditCardExpiry, iSummaryCode, vResponseCode, vRRN) VALUES (?, ?, ?, ?, ?, ?, null, null, ?, ?, ?) ";
		int i = 1;

		try {
			dbConnection = getConnection();

			PreparedStatement pstmt = dbConnection.prepareStatement(INSERT_SQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Binds in column-list order: account, membership type, amount, payment method, card
			// type and holder name, then summary code, response code and RRN. The two SQL nulls
			// take no parameter, and amount and summary code are bound as ints.
			pstmt.setString(i++, registration.getAccountID());
			pstmt.setString(i++, registration.getMembershipType());
			pstmt.setInt(i++, registration.getAmount());
			pstmt.setString(i++, registration.getPaymentMethod());
			pstmt.setString(i++, registration.getCreditCardType());
			pstmt.setString(i++, registration.getCreditCardHolderName());
			pstmt.setInt(i++, registration.getSummaryCode());
			pstmt.setString(i++, registration.getResponseCode());
			pstmt.setString(i++, registration.getRRN());
			pstmt.execute();

			success = true;
		} catch (Exception e) {
			System.out.println(String.format("IMgateway RegistrationDAO - Exception [%s]", e));
			e.printStackTrace();
			success = false;
		} finally {
			freeConnection();
		}

		return success;
	}
}
