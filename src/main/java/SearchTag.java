import com.galvovio.db.pool.ConnectionPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Object of this class is an entry point to our dynamic tag, which will search information from database.
 * 
 */
public class SearchTag extends TagSupport {
	
	private static final long serialVersionUID = 846248954017467411L;
		
	private static Logger logger = Logger.getLogger(SearchTag.class.getName());
	
	/**
	 * Pool name passed to ConnectionPool.getConnection. Every instance of this tag queries the
	 * same named pool entry.
	 */
	String connectionStr = "imgateway";
	
	String searchStr;
	
	/**
	 * This method will be called when the JSP parser reaches the end of our custom tag
	 * 
	 */
	@Override
	public int doEndTag() throws JspException {
		
		// ======================================================================
		// USE CONNECTION POOL
		// ======================================================================
		ConnectionPool pool = ConnectionPool.getInstance();

		// ======================================================================
		// Obtain a connection from the pool
		// ======================================================================
		
		Connection dbConnection = pool.getConnection(connectionStr);
				
		try{
			
			
			ResultSet r = null;
			String s = ""; 
			
			// Matches only the four listed document types, where either the title or the HTML body
			// contains searchStr. Rows are sorted by title.
			s = " SELECT Title, Name, DocTypeName FROM tblresprofdocs "
					+ " WHERE DocTypeName IN ('ProfConditions','ProfHerbs','ProfSupplements','ProfDrugs') "
					+ " AND ( Title LIKE ? OR HTML LIKE ? ) "
					+ " ORDER BY Title ";
			
			PreparedStatement ps = dbConnection.prepareStatement(s);
			// Both placeholders get the same pattern: 1 is Title, 2 is HTML. Any % or _ inside
			// searchStr also acts as a LIKE wildcard. A null searchStr becomes the pattern
			// "%null%".
			ps.setString(1, "%" + searchStr + "%");
			ps.setString(2, "%" + searchStr + "%");
			r = ps.executeQuery();
			
			r.close();
			r = null;
			ps.close();
			
		} catch(Exception e){
			// Only the message is logged and nothing is rethrown, so the page keeps rendering
			// after a database error.
			logger.severe(String.format("Error : [%s]", e.getMessage()));
		} finally {
			// Returns the connection on both the success and the failure path.
			pool.freeConnection(dbConnection);
		}
				
		// The rest of the JSP page is always evaluated, whatever happened above.
		return TagSupport.EVAL_PAGE;
	}
	
}
