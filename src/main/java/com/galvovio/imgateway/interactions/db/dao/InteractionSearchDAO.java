/*
 * Runs read-only searches over approved herb–drug interaction records. It returns either full
 * interaction rows (herb, drug, drug class, recommendation) or a typed name list for lookups. The
 * public getSearchResults overloads append AND filters or UNION branches to SQL text and collect
 * the matching bind values in the same order. They hand both to a private runner that prepares the
 * statement, binds, maps each row to a model object and releases the connection. Every query
 * method goes through getConnection and freeConnection, which share the single dbConnection field;
 * errors inside each query's try block are printed and swallowed, so callers get an empty, partial
 * or null list or false rather than an exception.
 */
package com.galvovio.imgateway.interactions.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.imgateway.interactions.db.model.SearchResult;
import com.galvovio.imgateway.interactions.db.model.Interaction;
import com.galvovio.util.Utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InteractionSearchDAO {
	/**
	 * Pool name passed to ConnectionPool.getConnection; stays null when the instance was built
	 * around a supplied connection.
	 */
	String db;
	
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Shared by every query method and set lazily by getConnection; freeConnection does not clear
	 * it, so the next query reuses it unless isClosed reports true.
	 */
	Connection dbConnection = null;
	
	/**
	 * True when the caller owns dbConnection; freeConnection then never returns it to the pool.
	 */
	boolean dbConnectionPassedIn = false;
	/**
	 * Type keys matched exactly, case included, against entries of the types list in the name
	 * search; the SQL emits the same lowercase literals in its type column.
	 */
	static String HERB = "herb";
	static String DRUG = "drug";
	static String DRUGCLASS = "drugclass";
 
	/**
	 * Base query for interaction rows. The first branch takes interactions tied to a drug class
	 * with no drug (DrugID = -1). Its left join matches on the same interaction ID but only to
	 * rows with DrugID != -1, so DrugID and DrugName come out null there. The UNION branch takes
	 * interactions with both a drug and a class. The outer WHERE keeps Approved rows and leaves
	 * the text ending in a WHERE clause, so every appended filter starts with AND.
	 */
	String SELECT_SQL = " SELECT * FROM ( "+
							 "SELECT HerbID, DrugID, CatID, HerbName, DrugName, CatName, Recommendation, GeneralInteractionID, DocStatus "+
							 "FROM ( "+
							 "SELECT HerbID, DrugID, CatID, HerbName, DrugName, CatName, Recommendation,  data1.GeneralInteractionID AS GeneralInteractionID, DocStatus "+
							 " FROM ( "+
							 "SELECT h.ID AS HerbID, c.ID AS CatID, h.CommonName AS HerbName, c.Name AS CatName,  "+ 
							 "g.Recommendation AS Recommendation, g.ID AS GeneralInteractionID,  "+
							 "g.DocStatus AS DocStatus  "+
							 "FROM herbs h,  "+
							 "interactionsgeneral g, tci c WHERE g.HerbID=h.ID AND g.TciID=c.ID AND  "+
							 "g.TciID != -1 AND g.DrugID = -1 "+
							 ") data1 "+
							 " LEFT JOIN ( "+
							 "SELECT d.ID AS DrugID, d.CommonName AS DrugName, g.ID AS GeneralInteractionID "+ 
							 "FROM herbs h,  "+
							 "interactionsgeneral g, drugs d WHERE g.HerbID=h.ID AND g.DrugID=d.ID AND g.DocStatus='Approved' AND g.DrugID != -1 "+
						     ")  "+
						     "data2 ON data1.GeneralInteractionID=data2.GeneralInteractionID ) set1 UNION  "+
						     "SELECT h.ID AS HerbID, d.ID AS DrugID, c.ID AS CatID, h.CommonName AS HerbName,  "+
							 "d.CommonName AS DrugName,  "+
							 "c.Name AS CatName,  "+
							 "g.Recommendation AS Recommendation, g.ID AS GeneralInteractionID , g.DocStatus AS DocStatus  "+
							 "FROM herbs h,  "+
							 "interactionsgeneral g, drugs d , tci c WHERE g.HerbID=h.ID AND g.DrugID=d.ID AND g.TciID=c.ID AND g.DrugID != -1 "+
							 ") allData "+
							 "WHERE DocStatus='Approved' ";
	
	
	// initialize with appropriate database on construction:
	public InteractionSearchDAO(String db) {
		// Only the pool name is kept; no connection is taken until the first query.
		this.db = db;
	}

	public InteractionSearchDAO(Connection dbConnection) {
		this.dbConnection = dbConnection;
		// Marks the connection as caller-owned, so queries never hand it back to the pool and
		// closing it stays with the caller.
		dbConnectionPassedIn = true;
	}
	
	/**
	 * Chooses one of three filter modes in priority order. Any non-empty ID array gives IN lists.
	 * Otherwise userSearch gives a LIKE match on the three names. Otherwise the single IDs give
	 * equality filters, each dropped when null or empty. With no filters at all, every approved
	 * row is returned, sorted by herb, drug and class name.
	 */
	public ArrayList<SearchResult> getSearchResults (boolean userSearch, String herbID, String drugID, String drugClassID, String [] herbIDs, String [] drugIDs,  String [] drugClassIDs, String searchStr) {
				
		String HERB_SQL = "";
		String DRUG_SQL = "";
		String CLASS_SQL = "";				
		String  herbIDArr = "";
		String  drugIDArr = "";
		String  drugClassIDArr = "";
		// Bind values for the IN lists, in the order herb, drug, class: the same order the
		// fragments are appended below.
		List<String> idParams = new ArrayList<>();
		// Local copy shadows the field so the shared template stays unchanged between calls.
		String SELECT_SQL = this.SELECT_SQL;

		if(((herbIDs != null && herbIDs.length > 0) || (drugIDs != null && drugIDs.length > 0) || (drugClassIDs != null && drugClassIDs.length > 0))) {
			if(herbIDs != null && herbIDs.length > 0){
				// Example: herbIDs {"5","7"} gives "?,?" and the filter " AND HerbID IN (?,?) ",
				// with "5" and "7" added to idParams.
				herbIDArr = arrayListToCommaSeparatedString(placeholders(herbIDs));				
			    HERB_SQL = (herbIDs == null || herbIDs.equals("") ? "" : String.format(" AND HerbID IN (%s) ", herbIDArr));
			    idParams.addAll(Arrays.asList(herbIDs));
			}
			if(drugIDs != null && drugIDs.length > 0){
				drugIDArr = arrayListToCommaSeparatedString(placeholders(drugIDs));
			    DRUG_SQL = (drugIDs == null || drugIDs.equals("") ? "" : String.format(" AND DrugID IN (%s) ", drugIDArr));
			    idParams.addAll(Arrays.asList(drugIDs));
			}
			if(drugClassIDs != null && drugClassIDs.length > 0){
				drugClassIDArr = arrayListToCommaSeparatedString(placeholders(drugClassIDs));
			    CLASS_SQL = (drugClassIDs == null || drugClassIDs.equals("") ? "" : String.format(" AND CatID IN (%s) ",drugClassIDArr));
			    idParams.addAll(Arrays.asList(drugClassIDs));
			}
			 
			// With herbIDs {"5","7"} and drugClassIDs {"3"}, the SQL gains the herb and class IN
			// filters and idParams is [5, 7, 3], one value per marker in order.
			SELECT_SQL += HERB_SQL;
		    SELECT_SQL += DRUG_SQL;
		    SELECT_SQL += CLASS_SQL;
		}else{		
			if (userSearch) {
				// Three markers, all bound to the same wrapped string by the two-argument runner;
				// a null searchStr becomes "%null%" by string concatenation.
				SELECT_SQL += " AND (HerbName LIKE ? OR DrugName LIKE ? OR CatName LIKE ?) ";
				searchStr = "%" + searchStr + "%";
			} else {
				// Each fragment is added only for a non-null, non-empty ID; the four-argument
				// runner repeats the same test so marker and bind counts stay equal.
				HERB_SQL = (herbID == null || herbID.equals("") ? "" : " AND HerbID=? ");
				DRUG_SQL = (drugID == null || drugID.equals("") ? "" : " AND DrugID=? ");
				CLASS_SQL = (drugClassID == null || drugClassID.equals("") ? "" : " AND CatID=? ");
				 
				SELECT_SQL += HERB_SQL;
				SELECT_SQL += DRUG_SQL;
				SELECT_SQL += CLASS_SQL;
			}
		} //END first else if
		
		// Appended after all filters because ORDER BY must close the statement.
		SELECT_SQL += " ORDER BY HerbName,  DrugName, CatName";
		// Repeats the mode test above so the runner chosen binds exactly the markers that mode
		// appended.
		if(((herbIDs != null && herbIDs.length > 0) || (drugIDs != null && drugIDs.length > 0) || (drugClassIDs != null && drugClassIDs.length > 0))) {
			return searchResultsSQL(SELECT_SQL, idParams);
		}else {			
			if (userSearch) {
				return searchResultsSQL(SELECT_SQL,searchStr);
			} else {			
				return searchResultsSQL(SELECT_SQL, herbID,drugID, drugClassID);
			}
		} //END final else if
	} // END getSearchResults
	
	/**
	 * Builds a UNION of one DISTINCT name query per requested type, each limited to entries with a
	 * positive id that appear in at least one approved interaction and whose name matches the
	 * lowercased pattern. A null searchStr throws NullPointerException at the lowering step,
	 * outside any catch.
	 */
	public ArrayList<Interaction> getSearchResults (boolean userSearch, String searchStr, String types) {	
		String [] typesArr = Utils.commaSeparatedStringToStringArray( types);
 		
		String SELECT_SQL = " ";		
		if(useList(typesArr,HERB)) {
			// pos is added as a column so that list can be sorted by herb, drug, drugclass
			int pos = arrayPos(typesArr,HERB);
			SELECT_SQL += String.format(" SELECT DISTINCT h.id, h.commonname as name, 'herb' as type, %s as 'orderName' from herbs h, interactionsgeneral ig where h.id > 0  and commonName like ? and ig.HerbID = h.ID and ig.DocStatus='Approved'",pos);
			
			// The herb branch adds UNION whenever more than one type was passed; the drug branch
			// below adds it only when a drugclass branch follows.
			if(typesArr.length > 1) {
				SELECT_SQL += " UNION ";
			}			
		}
		
		if(useList(typesArr,DRUG)) {
			// pos is added as a column so that list can be sorted by herb, drug, drugclass		
			int pos = arrayPos(typesArr,DRUG);
			SELECT_SQL += String.format(" SELECT DISTINCT d.id, d.commonname as name, 'drug' as type, %s as 'orderName' from drugs d, interactionsgeneral ig where d.id > 0  and commonName like ? and ig.DrugID = d.ID and ig.DocStatus='Approved'",pos);
			
			if(useList(typesArr,DRUGCLASS)) {
				SELECT_SQL += " UNION ";
			}
			
		}
		
		if(useList(typesArr,DRUGCLASS)) {
			// pos is added as a column so that list can be sorted by herb, drug, drugclass		
			int pos = arrayPos(typesArr,DRUGCLASS);
			SELECT_SQL += String.format(" SELECT DISTINCT t.id, t.name, 'drugclass' as type,  %s as 'orderName' from tci t, interactionsgeneral ig where t.id > 0 and name like ? and ig.TciID = t.ID and ig.DocStatus='Approved'",pos);
		}
				
		// Sorts by the position column first, then by name within each type.
		SELECT_SQL += " ORDER BY orderName, name "; 		
		
		// Every branch carries one LIKE marker, so the runner binds this string once per entry in
		// typesArr.
		searchStr = "%" + searchStr.toLowerCase() + "%";
		return searchInteractionsSQL(SELECT_SQL, searchStr, typesArr.length);		
	}
	
	/**
	 * Index of the first exact match, or -1; callers use it only after useList has confirmed
	 * presence.
	 */
	public static int arrayPos(String[] arr, String targetValue) {
	    return Arrays.asList(arr).indexOf(targetValue);
	}
	
	/**
	 * Membership uses equals, so "Herb" does not select the herb branch.
	 */
	public static boolean useList(String[] arr, String targetValue) {
	    return Arrays.asList(arr).contains(targetValue);
	}
	
	/**
	 * Binds searchStr to markers 1 through numtypes, then maps each row's type to an icon file and
	 * category label for an Interaction.
	 */
	private ArrayList<Interaction> searchInteractionsSQL(String sql, String searchStr, int numtypes) {
		dbConnection = getConnection();
		ArrayList<Interaction> interactions = null;
		Interaction interaction = null;		
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			interactions = new ArrayList<>();			
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			
			
			// go through array to set each searchStr
			for (int i=1; i<=numtypes; i++) {	
				ps.setString(i, searchStr);
			}
			
			rs = ps.executeQuery();
		    // Declared outside the loop, so a row whose type matches none of the three checks
		    // keeps the previous row's icon while its category stays empty.
		    String url = "";
			while (rs.next()) {													
				// A null id, name or type makes trim throw; the catch then returns the rows
				// already added, since the list is created before anything can fail.
				String id = rs.getString("id").trim();
				String name = rs.getString("name").trim();
				String type = rs.getString("type").trim();						
				String category = "";
				if(type.equalsIgnoreCase("herb")){
					url = "herb.png";	
					category = "HERB / SUPPLEMENT / FOOD";
				}
				if(type.equalsIgnoreCase("drug")){
					url = "drug.png";
					category = "DRUG";
				}
				// equalsIgnoreCase lets "drugClass" match the lowercase 'drugclass' literal the
				// SQL emits.
				if(type.equalsIgnoreCase("drugClass")){
					url = "drugclass.png";
					category = "DRUG CLASS";
				}
				interaction = new Interaction( id,  category,  name,  type,  url);
				interactions.add(interaction);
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
		return interactions;
	}
	
	/**
	 * Runner for the name-search mode: binds the same pattern to the three LIKE markers for herb,
	 * drug and class name.
	 */
	private ArrayList<SearchResult> searchResultsSQL(String sql, String searchStr) {
		dbConnection = getConnection();
		ArrayList<SearchResult> searchResults = null;
		SearchResult searchResult = null;
		
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			searchResults = new ArrayList<>();
			
			ps = dbConnection.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			int i=1;
			ps.setString(i++, searchStr);
			ps.setString(i++, searchStr);
			ps.setString(i++, searchStr);
			rs = ps.executeQuery();

			while (rs.next()) {
				// Null columns, such as DrugID and DrugName on drug-class-only rows, are mapped to
				// empty strings rather than left null.
				String herbID = rs.getString("HerbID") != null ? rs. getString("HerbID").trim() : "";
				String herbName = rs.getString("HerbName") != null ? rs.getString("HerbName").trim() : "";
				String drugID = rs.getString("DrugID") != null ? rs.getString("DrugID").trim() : "";
				String drugName = rs.getString("DrugName") != null ? rs.getString("DrugName").trim() : "";
				String catID = rs.getString("CatID") != null ? rs.getString("CatID").trim() : "";
				String catName = rs.getString("CatName") != null ? rs.getString("CatName").trim() : "";
				String generalInteractionId = rs.getString("GeneralInteractionID") != null ? rs.getString("GeneralInteractionID").trim() : "";
				String recommendation = rs.getString("Recommendation") != null ? rs.getString("Recommendation").trim() : "";
				searchResult = new SearchResult(herbID, herbName, drugID, drugName, catID, catName, recommendation, generalInteractionId);
				searchResults.add(searchResult);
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
		return searchResults;
	}

	/**
	 * Runner for the single-ID mode; it skips each null or empty ID exactly as getSearchResults
	 * did when appending its filter, so positions stay aligned. Example: herbID "" and drugID "9"
	 * bind "9" at position 1.
	 */
	private ArrayList<SearchResult> searchResultsSQL(String sql, String herbID, String drugID, String drugClassID) {
		dbConnection = getConnection();
		ArrayList<SearchResult> searchResults = null;
		SearchResult searchResult = null;
		
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			searchResults = new ArrayList<>();
 
			ps = dbConnection.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			int i=1;
			if (herbID != null && herbID.equals("") == false)  ps.setString(i++, herbID);
			if (drugID != null && drugID.equals("") == false)  ps.setString(i++, drugID);
			if (drugClassID != null && drugClassID.equals("") == false)  ps.setString(i++, drugClassID);
			rs = ps.executeQuery();

			while (rs.next()) {
				// Binding is finished before this point, so reusing the ID parameters for row
				// values does not affect the query.
				herbID = rs.getString("HerbID") != null ? rs. getString("HerbID").trim() : "";
				String herbName = rs.getString("HerbName") != null ? rs.getString("HerbName").trim() : "";
				drugID = rs.getString("DrugID") != null ? rs.getString("DrugID").trim() : "";
				String drugName = rs.getString("DrugName") != null ? rs.getString("DrugName").trim() : "";
				drugClassID = rs.getString("CatID") != null ? rs.getString("CatID").trim() : "";
				String catName = rs.getString("CatName") != null ? rs.getString("CatName").trim() : "";
				String generalInteractionId = rs.getString("GeneralInteractionID") != null ? rs.getString("GeneralInteractionID").trim() : "";
				String recommendation = rs.getString("Recommendation") != null ? rs.getString("Recommendation").trim() : "";
				searchResult = new SearchResult(herbID, herbName, drugID, drugName, drugClassID, catName, recommendation, generalInteractionId);
				searchResults.add(searchResult);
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
		return searchResults;
	}
	
	/**
	 * Joins values by appending a comma after each and deleting the last: {"?","?","?"} gives
	 * "?,?,?". An empty array makes deleteCharAt(-1) throw StringIndexOutOfBoundsException.
	 */
	private static String arrayListToCommaSeparatedString(String [] aList)
	{
	    StringBuilder sb = new StringBuilder();
		for(int i = 0 ; i < aList.length ; i++ )
		{
		    String value = aList[i];
		    sb.append(value);
		    sb.append(",");
		}
	    sb.deleteCharAt(sb.length()-1);
	    return sb.toString();
	}
	
	// one "?" bind marker per value, for building IN (...) lists
	private static String[] placeholders(String[] values)
	{
	    // A null array throws NullPointerException here.
	    String[] marks = new String[values.length];
	    Arrays.fill(marks, "?");
	    return marks;
	}
	
	/**
	 * Runner for the ID-list mode: binds params in list order to markers 1..n, matching the order
	 * the IN fragments were appended.
	 */
	private ArrayList<SearchResult> searchResultsSQL(String sql, List<String> params) {
		dbConnection = getConnection();
		ArrayList<SearchResult> searchResults = null;
		SearchResult searchResult = null;
		
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			searchResults = new ArrayList<>();
 
			ps = dbConnection.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < params.size(); i++) {
				ps.setString(i + 1, params.get(i));
			}

			rs = ps.executeQuery();

			while (rs.next()) {
				String herbID = rs.getString("HerbID") != null ? rs. getString("HerbID").trim() : "";
				String herbName = rs.getString("HerbName") != null ? rs.getString("HerbName").trim() : "";
				String drugID = rs.getString("DrugID") != null ? rs.getString("DrugID").trim() : "";
				String drugName = rs.getString("DrugName") != null ? rs.getString("DrugName").trim() : "";
				String drugClassID = rs.getString("CatID") != null ? rs.getString("CatID").trim() : "";
				String catName = rs.getString("CatName") != null ? rs.getString("CatName").trim() : "";
				String generalInteractionId = rs.getString("GeneralInteractionID") != null ? rs.getString("GeneralInteractionID").trim() : "";
				String recommendation = rs.getString("Recommendation") != null ? rs.getString("Recommendation").trim() : "";
				searchResult = new SearchResult(herbID, herbName, drugID, drugName, drugClassID, catName, recommendation, generalInteractionId);
				searchResults.add(searchResult);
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
		return searchResults;
	}
	
	/**
	 * Returns only rows whose CatName is "All" and whose DrugName is not "All". A null or empty
	 * herbIDs gives null. The inner joins drop any interaction whose TciID or DrugID has no
	 * matching tci or drugs row.
	 */
	public ArrayList<SearchResult> getInteractionIDForAll (String [] herbIDs) {
		// The connection is taken before the try, and the markers are built inside it, so a
		// failure there leaves searchResults null and still frees the connection.
		dbConnection = getConnection();
		ArrayList<SearchResult> searchResults = null;
		SearchResult searchResult = null;
		String  herbIDArr = "";
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			// One marker per herb ID; the IDs themselves are bound below, not concatenated into
			// the text.
			herbIDArr = arrayListToCommaSeparatedString(placeholders(herbIDs));
			String sql = "";
			// Comma-listed tables with equality conditions act as inner joins, so each row needs
			// matches in all four tables.
			sql = "SELECT h.ID as HerbID , h.CommonName as HerbName, i.ID as GeneralInteractionID, i.TciID as CatID , i.DrugID as DrugID,\n"+
				" t.`Name` as CatName, d.CommonName as DrugName\n"+
				"FROM herbs h, interactionsgeneral i, tci t, drugs d\n"+
				"WHERE h.ID= i.HerbID\n"+
				"AND t.ID = i.TciID\n"+
				"AND d.ID = i.DrugID\n"+
				"AND h.ID IN ( "+ herbIDArr +" ) "+
				" \n"+
				"AND i.DocStatus='Approved';";
			
			// Prints the SQL and, after execution, the driver's rendering of the bound statement
			// to standard output.
			System.out.println("--------------------------------------");
			System.out.println(" SQL "+sql);

			searchResults = new ArrayList<>();
 
			ps = dbConnection.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < herbIDs.length; i++) {
				ps.setString(i + 1, herbIDs[i]);
			}
			rs = ps.executeQuery();
			System.out.println(String.format("-- results SQL [%s] ", ps.toString()));
			while (rs.next()) {
				String herbID = rs.getString("HerbID") != null ? rs. getString("HerbID").trim() : "";
				String herbName = rs.getString("HerbName") != null ? rs.getString("HerbName").trim() : "";
				String drugID = rs.getString("DrugID") != null ? rs.getString("DrugID").trim() : "";
				String drugName = rs.getString("DrugName") != null ? rs.getString("DrugName").trim() : "";
				String drugClassID = rs.getString("CatID") != null ? rs.getString("CatID").trim() : "";
				String catName = rs.getString("CatName") != null ? rs.getString("CatName").trim() : "";
				String generalInteractionId = rs.getString("GeneralInteractionID") != null ? rs.getString("GeneralInteractionID").trim() : "";
				// Checked first, so a row whose drug and class are both named All is not kept.
				if(drugName.equalsIgnoreCase("All")){
					
					searchResult = new SearchResult(herbID, herbName, drugID, drugName, drugClassID, catName, generalInteractionId);
				}else if(catName.equalsIgnoreCase("All")){
					searchResult = new SearchResult(herbID, herbName, drugID, drugName, drugClassID, catName, generalInteractionId);
					searchResults.add(searchResult);					
				}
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
		return searchResults;
	}

	/**
	 * Reports whether approved interactions with the given comma-separated IDs have a drug or drug
	 * class named All. Each row overwrites checkFlag, so the result reflects the last row read; no
	 * rows, or an error before any row, gives false.
	 */
	public boolean  checkInteractionIDForAll (String searchID) {
		dbConnection = getConnection();
		ArrayList<SearchResult> searchResults = null;
		SearchResult searchResult = null;
		boolean checkFlag = false;
		// Example: "12, 15" splits into "12" and " 15", bound below as "12" and "15". A null
		// searchID becomes one null bind, so IN (NULL) matches no row and the method returns
		// false.
		String[] searchIDs = searchID != null ? searchID.split(",") : new String[] { null };
		String sql = "";
		sql = "SELECT h.ID as HerbID , h.CommonName as HerbName, i.ID as GeneralInteractionID, i.TciID as CatID , i.DrugID as DrugID,\n"+
			" t.`Name` as CatName, d.CommonName as DrugName\n"+
			"FROM herbs h, interactionsgeneral i, tci t, drugs d\n"+
			"WHERE h.ID= i.HerbID\n"+
			"AND t.ID = i.TciID\n"+
			"AND d.ID = i.DrugID\n"+
			"AND i.ID IN ( "+ arrayListToCommaSeparatedString(placeholders(searchIDs)) +" ) "+
			" \n"+
			"AND i.DocStatus='Approved';";
	
		// The SQL is built and printed before the try, so only preparation, binding and reading
		// fall under the catch.
		System.out.println("--------------------------------------");
		System.out.println(" SQL "+sql);
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			searchResults = new ArrayList<>();
 
			ps = dbConnection.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < searchIDs.length; i++) {
				ps.setString(i + 1, searchIDs[i] != null ? searchIDs[i].trim() : null);
			}
			rs = ps.executeQuery();
			System.out.println(String.format("-- results SQL [%s] ", ps.toString()));
			
			while (rs.next()) {
				String herbID = rs.getString("HerbID") != null ? rs. getString("HerbID").trim() : "";
				String herbName = rs.getString("HerbName") != null ? rs.getString("HerbName").trim() : "";
				String drugID = rs.getString("DrugID") != null ? rs.getString("DrugID").trim() : "";
				String drugName = rs.getString("DrugName") != null ? rs.getString("DrugName").trim() : "";
				String drugClassID = rs.getString("CatID") != null ? rs.getString("CatID").trim() : "";
				String catName = rs.getString("CatName") != null ? rs.getString("CatName").trim() : "";
				String generalInteractionId = rs.getString("GeneralInteractionID") != null ? rs.getString("GeneralInteractionID").trim() : "";
				if(drugName.equalsIgnoreCase("All")){
					
					searchResult = new SearchResult(herbID, herbName, drugID, drugName, drugClassID, catName, generalInteractionId);
					searchResults.add(searchResult);
					checkFlag = true;
				}else if(catName.equalsIgnoreCase("All")){
					searchResult = new SearchResult(herbID, herbName, drugID, drugName, drugClassID, catName, generalInteractionId);
					searchResults.add(searchResult);	
					checkFlag = true;
				}else{
					checkFlag = false;
				}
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
		return checkFlag;
	}
	
	/**
	 * Takes a pool connection for db when none is held or the held one reports closed; otherwise
	 * the same connection is reused. An isClosed failure is printed and the held connection
	 * returned as is.
	 */
	private Connection getConnection() {
		if (dbConnection == null) dbConnection = pool.getConnection(db);
		else {
			try {
				if (dbConnection != null && dbConnection.isClosed()) dbConnection = pool.getConnection(db);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return dbConnection;
	}

	private void freeConnection() {
		// Caller-owned connections are left open; exceptions from returning a pooled one are
		// ignored.
		if (!dbConnectionPassedIn && dbConnection != null) {
			try {
				pool.freeConnection(dbConnection);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Runs sql with no binds and returns the named column of the first row, or null when there is
	 * no row, the value is null, or the query fails.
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
