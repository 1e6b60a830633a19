/*
 * Exposes a JAX-RS resource under /user-service whose imgaccess endpoint answers with a plain
 * status string saying whether a user exists. The caller names a site in the Authorization header.
 * That site must have a site license and must equal the body's site id. The body's external user
 * id is then resolved to an account under the license's name, and the account's email is looked up
 * in Breeze. The database connection and Breeze credentials come from servlet context init
 * parameters on every call.
 */
package com.galvovio.imgateway.web.service;

import com.galvovio.connect.User;
import com.galvovio.imgateway.db.dao.AccountDAO;
import com.galvovio.imgateway.db.dao.AccountSiteLicenseDAO;
import com.galvovio.imgateway.db.model.Account;
import com.galvovio.imgateway.db.model.AccountSiteLicense;
import com.galvovio.imgateway.web.service.model.BodyContent;
import com.galvovio.itherapeutics.db.dao.BreezeDAO;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

@Path("/user-service")
public class UserService {
	
	static String USER_EXISTS = "USER_EXISTS";
	static String USER_NOT_FOUND = "USER_NOT_FOUND";
	static String USER_NOT_FOUND_BREEZE = "USER_NOT_FOUND_BREEZE";
	static String AUTHORIZATION_HEADER_NOT_FOUND = "AUTHORIZATION_HEADER_INVALID_NOT_FOUND";
	
	@Context
	private HttpServletRequest request;
	private HttpServletResponse response;
	
		@POST
		@Path("accesspost")
		@Consumes({"application/json"})
		public Response createTrackInJSON(BodyContent bContent) {
			// Only echoes the body's string form back with 201; no DAO is called here.
			String result = "BodyContent saved : " + bContent;
			return Response.status(Response.Status.CREATED).entity(result).build();
		}	

	@POST
	@Path("imgaccess")
	@Consumes({"application/json"})
	public Response imgAccess(BodyContent bContent) {
		// getSession() creates a session when none exists, so a call may start one just to reach
		// the context.
		ServletContext context = request.getSession().getServletContext();
		String db = context.getInitParameter("DB_CONNECTION_MAIN");		

		String bserver 	= context.getInitParameter("BREEZE_SERVER");
		String blogin 	= context.getInitParameter("BREEZE_LOGIN");
		String bpass 	= context.getInitParameter("BREEZE_PASSWORD");
		
		String decoded 	= "";
		String result = "";
		
		try {
			// get authorization header information

			String header = request.getHeader("Authorization");
			if(header != null) {
				// take the credentials after the scheme name
			    String data = header.substring(header.indexOf(" ") + 1);
			    
			    // The MIME decoder skips characters outside the Base64 alphabet, such as line
			    // breaks; if the header has no space, indexOf returns -1 and the whole header is
			    // decoded.
			    byte[] bytes = java.util.Base64.getMimeDecoder().decode(data);
			    decoded = new String(bytes);
			    // For decoded text "abc:xyz", site_id is "abc"; text with no colon makes the whole
			    // string the site id.
			    String[] parts = decoded.split(":");		// first part is the site id
			    String site_id= parts[0];
			    // check if site_id is valid and is the site the body asks about
			    if(checkRESTAccess(site_id, db) && site_id.equals(bContent.getSite_id())) {
			    
				    String externalID = bContent.getUser_id();
					// Looked up a second time, but checkRESTAccess has already ensured a license
					// exists, since site_id equals the body's site id.
					AccountSiteLicense asl = getAccountSiteLicense(bContent.getSite_id(), db);
				    AccountDAO ado = new AccountDAO(db);
				    Account account = ado.getAccountByExternalID(asl.getName(), externalID);
				    if(account != null) {
				    	// check Breeze if user exists
				    	BreezeDAO breezeDAO = new BreezeDAO(db);
				    	User user = breezeDAO.getBreezeUser(bserver, blogin, bpass, account.getEmail());
				    	if(user != null) {
					    	result = USER_EXISTS;
				    	} else {
					    	result = USER_NOT_FOUND_BREEZE;
				    	}
				    } else {
				    	result = USER_NOT_FOUND;
				    }
			    } else {
			    	result = AUTHORIZATION_HEADER_NOT_FOUND;
			    }
			} else {
				result = AUTHORIZATION_HEADER_NOT_FOUND;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a bad Base64 value or a DAO error, reports the same result as
			// a missing header.
			result = AUTHORIZATION_HEADER_NOT_FOUND;
		}

		// Every outcome is 200 OK, so callers must read the entity string to tell the cases apart.
		return Response.status(Response.Status.OK).entity(result).build();

	}
	
	
	/**
	 * Access is granted exactly when the site code maps to a license record.
	 */
	private boolean checkRESTAccess(String site_id, String db) {
		boolean access = false;
		AccountSiteLicense asl = getAccountSiteLicense(site_id, db);
		if(asl != null) {
			access = true;
		}
		return access;
	}
	
	/**
	 * Builds a new DAO on the given connection setting for each lookup.
	 */
	private AccountSiteLicense getAccountSiteLicense(String site_id, String db) {
		AccountSiteLicenseDAO asldao = new AccountSiteLicenseDAO(db);
		AccountSiteLicense asl = asldao.getAccountSiteLicenseBySiteCode(site_id);
		return asl;
	}
}
