/*
 * Sends one email chosen by emailType and publishes a Boolean success flag in page scope under id.
 * The password-reminder, member-confirmation and member-registration types draw names and
 * addresses from the account attribute; contact-us reads form fields from the request. Each send
 * loads email.properties under SITE_LOCATION via loadProps and calls Emailer; a MailException
 * turns into false, while any other exception is logged and rethrown as JspException. A null or
 * empty emailType stores false without sending.
 */
package com.galvovio.imgateway.taglib;

import com.galvovio.imgateway.db.model.Account;
import com.galvovio.mail.Emailer;
import com.galvovio.mail.exception.MailException;
import com.galvovio.mail.model.ContactUs;
import com.galvovio.mail.model.MembershipConfirmation;
import com.galvovio.mail.model.MembershipRegistration;
import com.galvovio.mail.model.PasswordReminder;
import com.galvovio.util.StringEncrypter;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class EmailTag extends TagSupport {

	private static final long serialVersionUID = 846248954017467411L;

	private static Logger logger = Logger.getLogger(EmailTag.class.getName());
	
	/**
	 * id names the page attribute that receives the flag; a non-empty emailTo selects the Emailer
	 * overloads that take an extra argument in the two membership branches.
	 */
	String id;	
	String db;
	String emailType;
	String emailTo;
	
	Account account;
	
	final static String EMAIL_TYPE_CONTACT_US = "contact-us";
	final static String EMAIL_TYPE_PASSWORD_REMINDER = "password-reminder";
	final static String EMAIL_TYPE_MEMBER_CONFIRMATION = "member-confirmation";
	final static String EMAIL_TYPE_MEMBER_REGISTRATION = "member-registration";
	
	@Override
	public int doEndTag() throws JspException {
		
		// Read the database connection string set up in the servlet; it overrides the db attribute
		String dbContext = getDatabaseString();
		// A configured DB_CONNECTION_MAIN replaces the db attribute; only the member-confirmation
		// branch passes db on, to Emailer.setDatasourceName.
		if (dbContext != null)
			db = dbContext;
				
		if (!(db != null && !db.equals(""))) {
			Exception ex = new Exception("DB String not initialised");
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);
		}
		
		try {
			
			if(emailType != null && !emailType.equals("")) {
			
				// The four checks are separate ifs, but the type values differ so at most one
				// branch runs; a non-empty type matching none sets no attribute at all.
				if (emailType.equals(EMAIL_TYPE_PASSWORD_REMINDER)) {
					
					boolean success = false;
					
					try {
						
						// Send a password reminder
						String name = String.format("%s %s", account.getFirstName(), account.getLastName());
						
						// PASS_PHRASE keys the StringEncrypter that encrypts the value from
						// getBreezeUserID for the reset link.
						String passPhrase = pageContext.getServletContext().getInitParameter("PASS_PHRASE");						
						StringEncrypter encEncrypter = new StringEncrypter(passPhrase);
						String siteDomain = pageContext.getServletContext().getInitParameter("SITE_DOMAIN");
						
						String encUserId = encEncrypter.encrypt(account.getBreezeUserID());
						String path = "/page.jsp?p=Login-Update&amp;action=updatePasswordReset&amp;linkemail="+ encUserId;						
						String link = "http://" + siteDomain + path;
						
						// The username fills two of the reminder's fields and is also the
						// recipient below.
						PasswordReminder passwordReminder = new PasswordReminder(name, 
								account.getUsername(), account.getUsername(), link);
						
						String propertyLocation = pageContext.getServletContext().getInitParameter("SITE_LOCATION");
						// For SITE_LOCATION "/srv/site" this resolves to
						// "/srv/site/config/properties/email.properties"; every branch builds the
						// same path.
						String propertyFile = String.format("%s/config/properties/email.properties", propertyLocation);
						Properties props = loadProps(propertyFile);
						
						Emailer.processPasswordReminderEmail(account.getUsername(), passwordReminder, props);
						
						success = true;
						
					} catch(MailException e) {	
						
						// Only MailException becomes false here; other exceptions propagate to the
						// outer catch and become a JspException.
						success = false;
					}	
					
					pageContext.setAttribute(getId(), success);
				}
				
				if (emailType.equals(EMAIL_TYPE_CONTACT_US)) {
					
					boolean success = false;
					
					try {
						
						// Get the http request
						HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
						
						// Read the parameters from the request
						String name = request.getParameter("name");
						// Absent parameters arrive as null.
						String email = request.getParameter("email");
						String organisation = request.getParameter("organisation");
						String phone = request.getParameter("phone");
						String fax = request.getParameter("fax");
						String mobile = request.getParameter("mobile");
						String enqType = request.getParameter("enquiry");
						String comments = request.getParameter("comments");
						
						// Argument order differs from the reading order above: mobile comes before
						// fax.
						ContactUs contactUs = new ContactUs(name, organisation, phone, mobile, fax, email, enqType, comments);
						
						String propertyLocation = pageContext.getServletContext().getInitParameter("SITE_LOCATION");
						
						String propertyFile = String.format("%s/config/properties/email.properties", propertyLocation);
						
						Properties props = loadProps(propertyFile);						
						
						// loadProps never returns null, so a missing file yields empty properties
						// and the fixed fallback recipient is used.
						String to = props.getProperty("email-contactus-to-address") != null
											?
											props.getProperty("email-contactus-to-address")
											:
											"helpdesk@mail.example";
						
						Emailer.processContactUsEmail(to, contactUs, props);
						
						success = true;
						
					} catch(MailException me) {
						
						success = false;
					}			
						
					pageContext.setAttribute(getId(), success);
				}
				
				if (emailType.equals(EMAIL_TYPE_MEMBER_CONFIRMATION)) {
					
					boolean success = false;		
							
					String exceptionStr = "";
					
					// With no account nothing is sent and the flag stays false.
					if(account != null) {
						
						String propertyLocation = pageContext.getServletContext().getInitParameter("SITE_LOCATION");								
						String propertyFile = String.format("%s/config/properties/email.properties", propertyLocation);						
						Properties props = loadProps(propertyFile);
						
						String firstName = account.getFirstName();							
						String email = account.getEmail();
						
						MembershipConfirmation membershipConfirmation = new MembershipConfirmation(firstName, email, "");
							
						Emailer emailer = new Emailer();
						
						// Uses the db value after the context override; this branch calls an
						// Emailer instance while the other branches use static methods.
						emailer.setDatasourceName(this.db);
						
						try {

							if(emailTo != null&& !emailTo.equals("")) {
								// The confirmation goes to the account's own email, with emailTo
								// as the extra argument.
								success = emailer.processMembershipConfirmationEmail(email, membershipConfirmation, props, emailTo);
							} else {
								success = emailer.processMembershipConfirmationEmail(email, membershipConfirmation, props);
							}							
							
						} catch (MailException e) {
							
							// The failure message goes to standard output rather than the logger.
							exceptionStr = e.getMessage();
							System.out.println(" --- EmailTag | Member-Confirmation ERROR : "+ exceptionStr);
							
							success = false;
						}		
						
					}
					
					pageContext.setAttribute(getId(), success);
				}
				
				
				if (emailType.equals(EMAIL_TYPE_MEMBER_REGISTRATION)) {
					
					boolean success = false;
					
					String exceptionStr = "";
					
					if(account != null) {
						
						String propertyLocation = pageContext.getServletContext().getInitParameter("SITE_LOCATION");
						
						String propertyFile = String.format("%s/config/properties/email.properties", propertyLocation);						
						Properties props = loadProps(propertyFile);							
						
						String firstName = account.getFirstName();
						String lastName = account.getLastName();
						String name = String.format("%s %s", firstName, lastName);
						String emailAddress = account.getEmail(); 
						// usertype is sent as the membership type.
						String membershipType = account.getUsertype(); 
						
						// Registration notices go to the configured address, or a fixed fallback,
						// not to the member.
						String to = props.getProperty("email-membershipregistration-to-address") != null
											?
											props.getProperty("email-membershipregistration-to-address")
											:
											"office@mail.example";
						
						MembershipRegistration membershipRegistration = new MembershipRegistration(name, emailAddress, membershipType);	
														
						try {

							if(emailTo != null&& !emailTo.equals("")) {
								success = Emailer.processMembershipRegistrationEmail(to, membershipRegistration, props, emailTo);
							} else {
								success = Emailer.processMembershipRegistrationEmail(to, membershipRegistration, props);
							}
							
						} catch (MailException e) {
							
							exceptionStr = e.getMessage();
							System.out.println(" --- EmailTag | Member-Registration ERROR : "+ exceptionStr);
							
							success = false;
						}		
							
					}
					
					pageContext.setAttribute(getId(), success);
				}
				
			} else { 
			
				// A missing type is reported as failure instead of leaving the attribute unset.
				pageContext.setAttribute(getId(), false);
			
			}
			
			
			return EVAL_PAGE; 
			
		} catch(Exception ex) {
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);
		}
	}

	
	/**
	 * Gets the global db connection string
	 * @return
	 */
	public String getDatabaseString() {
		String dbConnection = null;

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
	 * @return the emailType
	 */
	public String getEmailType() {
		return emailType;
	}


	/**
	 * @param emailType the emailType to set
	 */
	public void setEmailType(String emailType) {
		this.emailType = emailType;
	}


	/**
	 * @return the account
	 */
	public Account getAccount() {
		return account;
	}


	/**
	 * @param account the account to set
	 */
	public void setAccount(Account account) {
		this.account = account;
	}

	/**
	 * @return the emailTo
	 */
	public String getEmailTo() {
		return emailTo;
	}

	/**
	 * @param emailTo the emailTo to set
	 */
	public void setEmailTo(String emailTo) {
		this.emailTo = emailTo;
	}
	
	
	/**
	 * Always returns a non-null Properties: an IOException, such as a missing file, is printed and
	 * the object comes back empty or with whatever loaded before the failure; try-with-resources
	 * closes the stream either way.
	 */
	public Properties loadProps(String location) {

		Properties props = null;

		try {
			props = new Properties();

			try (FileInputStream in = new FileInputStream(location)) {
				props.load(in);
			}
 
		} catch (IOException e) {
		
			System.out.println(e);
		}
		
		return props;
	}
}
