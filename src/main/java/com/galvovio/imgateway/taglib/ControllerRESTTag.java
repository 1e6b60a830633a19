/*
 * Handles a site-license login hand-off as a JSP tag whose doEndTag branches on the action
 * attribute. The "sitelicenseconnect" step serializes user and site request parameters to JSON
 * with Jackson, Base64-encodes "site_id:site_rest_domain" as credentials, stores both as request
 * attributes and forwards to Controller.jsp with action "rest". The "rest" step takes those
 * attributes as fallbacks for the Authorization and Content-Type headers and sends the payload to
 * the user-service endpoint through ServerConnection. Its returned status then picks a redirect to
 * login or a new profile, a forward to a profile prompt, or an error page, with lookups on
 * DB_CONNECTION_SECONDARY.
 */
package com.galvovio.imgateway.taglib;

import com.galvovio.imgateway.db.dao.AccountDAO;
import com.galvovio.imgateway.db.dao.AccountSiteLicenseDAO;
import com.galvovio.imgateway.db.dao.PromptDAO;
import com.galvovio.imgateway.db.dao.UserPromptDAO;
import com.galvovio.imgateway.db.model.Account;
import com.galvovio.imgateway.db.model.AccountSiteLicense;
import com.galvovio.imgateway.web.service.model.BodyContent;
import com.galvovio.util.ServerConnection;

import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.codehaus.jackson.map.ObjectMapper;

public class ControllerRESTTag extends TagSupport  {

	
	private static final long serialVersionUID = 1956801245493195573L;

	private static Logger logger = Logger.getLogger(ControllerRESTTag.class.getName());
	
	/**
	 * Matched against the action attribute with equals, so matching is case-sensitive; the
	 * sitelicenseconnect branch rewrites action to "rest" before forwarding.
	 */
	private static String ACTION_SEARCH = "search";
	private static String ACTION_FAIL = "fail";
	private static String ACTION_REST = "rest";
	private static String ACTION_SITELIC_CONNECT = "sitelicenseconnect";
	
	/**
	 * LOGIN_PAGE takes two arguments (domain, then username) and NEW_PROFILE one;
	 * INC_PROFILE_PROMPT has no format specifier, so String.format returns it unchanged and it
	 * stays a relative path.
	 */
	private static String LOGIN_PAGE = "http://%s/login.jsp?action=loginProcess&username=%s";
	private static String NEW_PROFILE = "http://%s/page.jsp?p_id=77";
	private static String INC_PROFILE_PROMPT = "page.jsp?p=Profile-Prompt&action=";
	
	private static String CONTENT_TYPE = "application/json";	
	
    /**
     * Compared with the trimmed text returned by the REST call: the authorization value with
     * case-sensitive equals, the other two with equalsIgnoreCase; any other status falls to the
     * prompt-or-login branch.
     */
    private static String USER_EXISTS = "USER_EXISTS";
    private static String USER_NOT_FOUND_BREEZE = "USER_NOT_FOUND_BREEZE";
    private static String AUTHORIZATION_HEADER_NOT_FOUND = "AUTHORIZATION_HEADER_INVALID_NOT_FOUND";

	
	/**
	 * Tag attributes set through the setters; db may be replaced by the context parameter, and
	 * action is reassigned inside doEndTag.
	 */
	String id;
	String db;
	String action;
	
	@Override
	public int doEndTag() throws JspException {
		
		// Read the database connection string set up in the servlet
		String dbContext = getDatabaseString();	
		
		// The servlet-configured connection string takes precedence over the tag attribute
		if (dbContext != null) {
			db = dbContext;
		}
				
		// A null or empty db after the override stops the tag with a JspException before any
		// request handling.
		if (!(db != null && !db.equals(""))) {
			Exception ex = new Exception("DB String not initialised");
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);
		}
		
		try {
			
			HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
			HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();	
			
			// Passing false returns an existing session but never creates one.
			HttpSession session = request.getSession(false);
			
			String siteDomain = pageContext.getServletContext().getInitParameter("SITE_DOMAIN");
			String secondaryDb = pageContext.getServletContext().getInitParameter("DB_CONNECTION_SECONDARY");
						
			String authorization = request.getHeader("Authorization");
			String contentType = request.getHeader("Content-Type");
			
			// Set by the sitelicenseconnect branch before it forwards here with action "rest".
			String payload = (String)request.getAttribute("payload");
			
			// Fallback values passed as request attributes when the real headers are missing
			String auth = (String)request.getAttribute("header_authorization");
			String type = (String)request.getAttribute("header_content-type");
			
			String enAuth = "";
			String cType = "";
			
			// A forward keeps the original request headers, so a non-empty Authorization header on
			// the incoming request wins over the encoded value stored as an attribute.
			if (authorization!=null && !authorization.equals("")){
				enAuth = authorization;
			} else {
				enAuth = auth;
			}
			
			// Only an exact "application/json" header is used; for example "application/json;
			// charset=UTF-8" fails equals and the header_content-type attribute is taken instead.
			if (contentType!=null && contentType.equals(CONTENT_TYPE)){
				cType = contentType;
			} else {
				cType = type;
			}
			
			if (action!=null && action.equals(ACTION_SITELIC_CONNECT)){
				
				String site_id = request.getParameter("site_id");
				String site_rest_domain = request.getParameter("site_rest_domain");

				String user_id = request.getParameter("user_id");
				String firstName = request.getParameter("firstName");
				String lastName = request.getParameter("lastName");
				String email = request.getParameter("email");
				
				String password = request.getParameter("password");
				String profession = request.getParameter("profession");
				String title = request.getParameter("title");
				String practitionerType = request.getParameter("practitionerType");
				
				String address = request.getParameter("address");
				String city = request.getParameter("city");
				String postCode = request.getParameter("postCode");
				String phone = request.getParameter("phone");
					
				// Parameters absent from the request reach BodyContent as null.
				BodyContent bc = new BodyContent(site_id, site_rest_domain, user_id, firstName, lastName, email, 
						password, profession, title, practitionerType, address, city, postCode, phone);
				
				StringWriter w = new StringWriter();
				ObjectMapper mapper = new ObjectMapper();
				mapper.writeValue(w, bc);
				
				// For site_id "s1" and site_rest_domain "d1" this encodes "s1:d1"; getBytes() uses
				// the platform default charset.
				String authBuffer = site_id+":"+site_rest_domain;
				byte[] authBytes = authBuffer.getBytes();
				String encodedAuth = java.util.Base64.getEncoder().encodeToString(authBytes);
				
				if (w.toString()!=null){
					
					// action must be "rest" before the URL is built so the forwarded
					// Controller.jsp runs the REST branch, which reads the three attributes set
					// below.
					action = ACTION_REST;
					
					request.setAttribute("header_authorization", encodedAuth);
					request.setAttribute("header_content-type", CONTENT_TYPE);
					request.setAttribute("payload", w.toString());
					
					// After the forward returns, doEndTag still returns EVAL_PAGE.
					request.getRequestDispatcher("Controller.jsp?action="+action).forward(request, response);
					
				} else {
					action = ACTION_FAIL;
				}

				
			} else if (action!=null && action.equals(ACTION_REST)){

				
				ServerConnection sc = new ServerConnection();
				
				// Call REST interface
				String status = sc.getStatus("http://"+siteDomain+"/rest/user-service/imgaccess", payload, enAuth, cType );
				
				// Trimming lets a status with surrounding whitespace or a trailing newline still
				// match the constants.
				status = status.trim();

				// Only the exact authorization-failure status skips user routing and goes to the
				// error page in the else branch.
				if (!status.equals(AUTHORIZATION_HEADER_NOT_FOUND) ) {
				
					// Unpack the payload into a bodyContent object
					ObjectMapper mapper = new ObjectMapper();
					// Deserializing the same payload recovers user_id and site_id, which arrive
					// only inside the JSON.
					BodyContent bContent = mapper.readValue(payload, BodyContent.class);
					
					String externalID = bContent.getUser_id();
					
					// Get site license details
					AccountSiteLicense asl = getAccountSiteLicense(bContent.getSite_id(), secondaryDb);
					
					// Set the site license as s_siteLicName
					if(asl != null) {
						// Request scope makes the license name visible to any page forwarded to
						// from here.
						request.setAttribute("s_siteLicName", asl.getName());
					}
					
					//Getting promt id to verify user exists in prompt
					PromptDAO pd = new PromptDAO(secondaryDb);
					// The prompt id is read before the status split because both the USER_EXISTS
					// branch and the default branch use it.
					int promptId = pd.getPromptIdBySiteLicId(asl.getId());

					
					if (status != null && status.equalsIgnoreCase(USER_EXISTS)) {
						
						// Set the site license as s_siteLicName
						if(asl != null) {
							session.setAttribute("s_siteLicName", asl.getName());
						}								
						// get account from id
						AccountDAO ado = new AccountDAO(secondaryDb);
						// Looked up by license name plus external user id; the account email
						// becomes the login username below.
						Account account = ado.getAccountByExternalID(asl.getName(), externalID);
						
						//Remove user from prompt user Table
						UserPromptDAO upd = new UserPromptDAO(secondaryDb);
						// Removal runs only when a record exists for this prompt and user.
						boolean userExistsInPrompt = upd.isUserPromptExistForUserId(promptId, externalID);
						if(userExistsInPrompt){
							upd.removeUserPromptForUserId(promptId, externalID);
						}
						upd = null;
						
						// Send user to login and do end tag
						String login = String.format(LOGIN_PAGE, siteDomain, account.getEmail());
						// The login URL carries siteDomain and the account email in the LOGIN_PAGE
						// format.
						response.sendRedirect(login);
						
					} else if (status.equalsIgnoreCase(USER_NOT_FOUND_BREEZE)){
						
						String newProfile = String.format(NEW_PROFILE, siteDomain);						
						response.sendRedirect(newProfile);
						
					} else {
						
						action = "";
						
						//checking if user prompt exits in promt user table
						UserPromptDAO upd = new UserPromptDAO(secondaryDb);
						// A record for this prompt and user sends the user to login; no record
						// forwards to the profile prompt page.
						boolean showPrompt = upd.isUserPromptExistForUserId(promptId, externalID);
						
						//if prompt user doesn't exits then it forward request to promt otherwise prompt the login
				    	if(!showPrompt){

							String pageLink = String.format(INC_PROFILE_PROMPT, siteDomain);

							// Re-stored so the prompt page receives the same JSON.
							request.setAttribute("payload", payload);			
							request.getRequestDispatcher(pageLink).forward(request, response);
						}else{
							// This login uses the site license username, not the user's own email
							// as in the USER_EXISTS branch.
							String pageLink = String.format(LOGIN_PAGE, siteDomain, asl.getUsername());
																				
							// Set the site license as s_siteLicName
							session.setAttribute("s_siteLicName", asl.getName());
							
							response.sendRedirect(pageLink);
						}
					}
				} else {
					// Forwarded with msg "authorizationinvalid" for the target page to read.
					String pageLink = "page.jsp?action=default&p_id=76";
																		
					request.setAttribute("msg", "authorizationinvalid");			
					request.getRequestDispatcher(pageLink).forward(request, response);
					
				}
				
			} else if (action!=null && action.equals(ACTION_SEARCH)){
				
				request.getParameter("site_id");
				request.getParameter("site_rest_domain");
				
			} else if (action!=null && action.equals(ACTION_FAIL)){
				
								
			}
			
			return EVAL_PAGE; 
			
		} catch(Exception ex) {
			// Exceptions from forwards, redirects, JSON mapping and DAO calls all end here, are
			// logged at INFO and rethrown wrapped in JspException.
			logger.info("Error: "+ ex.getMessage());
			throw new JspException(ex);
		}
	}

	/**
	 * Looks up the license by site code against the given connection string, which doEndTag passes
	 * as the secondary database.
	 */
	private AccountSiteLicense getAccountSiteLicense(String site_id, String db) {
		
		AccountSiteLicenseDAO asldao = new AccountSiteLicenseDAO(db);
		AccountSiteLicense asl = asldao.getAccountSiteLicenseBySiteCode(site_id);
		
		
		return asl;
	}

	
	/**
	 * Gets the global db connection string
	 * @return
	 */
	public String getDatabaseString() {
		String dbConnection = null;

			// Returns null when DB_CONNECTION_MAIN is not configured, letting doEndTag keep the db
			// tag attribute.
			dbConnection =  pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");

		
		return dbConnection;
	}
	
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the db
	 */
	public String getDb() {
		return db;
	}

	/**
	 * @param db the db to set
	 */
	public void setDb(String db) {
		this.db = db;
	}

	/**
	 * @return the action
	 */
	public String getAction() {
		return action;
	}

	/**
	 * @param action the action to set
	 */
	public void setAction(String action) {
		this.action = action;
	}
}
