package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.Product;
import com.galvovio.itherapeutics.db.model.ProductSearch;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Reads products (tables products and product_sites).
 */
public class ProductDAO {

	String db; // database connection name
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;

	public ProductDAO(String db) {
		this.db = db;
	}

	/**
	 * Active products matching the filters, by name.
	 *
	 * @param search text looked for in name and description; null or empty = no text filter
	 * @param searchSupplier supplier name; null, empty or "all" = any supplier
	 * @param siteId only products linked to this site in product_sites; null or empty = any site
	 * @return the products found (empty list when none or on error)
	 */
	public ArrayList<ProductSearch> getSearchProduct(String search, String searchSupplier, String siteId) {
		ArrayList<String> params = new ArrayList<String>();
		StringBuilder sql = new StringBuilder("SELECT DISTINCT p.iID, p.vName, p.vSupplier FROM products p");

		if (siteId != null && !siteId.equals("")) {
			sql.append(" INNER JOIN product_sites s ON s.iProductID = p.iID AND s.iSiteID = ?");
			params.add(siteId);
		}
		sql.append(" WHERE p.bActive = 1");
		if (search != null && !search.equals("")) {
			sql.append(" AND (p.vName LIKE ? OR p.vDescription LIKE ?)");
			params.add("%" + search + "%");
			params.add("%" + search + "%");
		}
		if (searchSupplier != null && !searchSupplier.equals("") && !searchSupplier.equalsIgnoreCase("all")) {
			sql.append(" AND p.vSupplier = ?");
			params.add(searchSupplier);
		}
		sql.append(" ORDER BY p.vName");

		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ProductSearch> products = new ArrayList<ProductSearch>();

		try {
			ps = dbConnection.prepareStatement(sql.toString());
			for (int i = 0; i < params.size(); i++) {
				ps.setString(i + 1, params.get(i));
			}

			rs = ps.executeQuery();

			while (rs.next()) {
				products.add(new ProductSearch(rs.getString("iID"), rs.getString("vName"), rs.getString("vSupplier")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {}
			}
			freeConnection();
		}
		return products;
	}

	/**
	 * @param productId products.iID
	 * @return the product, or null when absent (or on error)
	 */
	public Product getProductByID(String productId) {
		String SELECT_SQL = "SELECT * FROM products WHERE iID=?";

		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		Product product = null;

		try {
			ps = dbConnection.prepareStatement(SELECT_SQL);
			ps.setString(1, productId);

			rs = ps.executeQuery();

			if (rs.next()) {
				product = new Product(rs.getString("iID"), rs.getString("vName"), rs.getString("vSupplier"),
						rs.getString("vDescription"), rs.getBoolean("bActive"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {}
			}
			freeConnection();
		}
		return product;
	}

	private Connection getConnection() {
		dbConnection = pool.getConnection(db);
		return dbConnection;
	}

	private void freeConnection() {
		if (dbConnection != null) {
			try {
				pool.freeConnection(dbConnection);
			} catch (Exception ex) {}
		}
	}
}
