package com.galvovio.mail;

import com.galvovio.mail.exception.MailException;
import com.galvovio.mail.model.ContactUs;
import com.galvovio.mail.model.MembershipConfirmation;
import com.galvovio.mail.model.MembershipRegistration;
import com.galvovio.mail.model.PasswordReminder;

import java.util.Date;
import java.util.Properties;
import java.util.logging.Logger;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Builds and sends the site's mails through javax.mail.
 *
 * Settings come from the Properties handed in (email.properties):
 *   mail.smtp.host (required), mail.smtp.port, mail.smtp.auth, mail.smtp.starttls.enable, ...
 *                                  standard javax.mail keys, given to Session.getInstance as they are
 *   email-smtp-username, email-smtp-password   SMTP login, used when a username is set
 *   email-from-address (required)              From address
 */
public class Emailer {

	private static Logger logger = Logger.getLogger(Emailer.class.getName());

	static final String KEY_HOST = "mail.smtp.host";
	static final String KEY_USERNAME = "email-smtp-username";
	static final String KEY_PASSWORD = "email-smtp-password";
	static final String KEY_FROM = "email-from-address";

	static final String HTML = "text/html; charset=UTF-8";
	static final String TEXT = "text/plain; charset=UTF-8";

	/** pool key of the site database (kept for the caller; no mail reads it) */
	private String datasourceName;

	public Emailer() {
	}

	public void setDatasourceName(String datasourceName) {
		this.datasourceName = datasourceName;
	}

	/**
	 * Sends the HTML password reminder with the reset link.
	 */
	public static void processPasswordReminderEmail(String to, PasswordReminder reminder, Properties props)
			throws MailException {
		String subject = "Password reminder";
		StringBuilder body = new StringBuilder();
		body.append("<html><body>\n");
		body.append("<p>Dear ").append(html(reminder.getName())).append(",</p>\n");
		body.append("<p>A password reset was asked for the account <b>").append(html(reminder.getUsername()))
				.append("</b>.</p>\n");
		// the link is already HTML-escaped by the caller (&amp; between parameters)
		body.append("<p>To choose a new password, follow this link:<br/>\n<a href=\"").append(reminder.getLink())
				.append("\">").append(reminder.getLink()).append("</a></p>\n");
		body.append("<p>If you did not ask for it, you can ignore this e-mail.</p>\n");
		body.append("</body></html>\n");
		send(props, to, null, subject, body.toString(), HTML);
	}

	/**
	 * Sends a contact-us enquiry to the help desk.
	 */
	public static void processContactUsEmail(String to, ContactUs contactUs, Properties props) throws MailException {
		String subject = "Contact us enquiry";
		StringBuilder body = new StringBuilder();
		body.append("Name: ").append(text(contactUs.getName())).append("\n");
		body.append("Organisation: ").append(text(contactUs.getOrganisation())).append("\n");
		body.append("E-mail: ").append(text(contactUs.getEmail())).append("\n");
		body.append("Phone: ").append(text(contactUs.getPhone())).append("\n");
		body.append("Mobile: ").append(text(contactUs.getMobile())).append("\n");
		body.append("Fax: ").append(text(contactUs.getFax())).append("\n");
		body.append("Enquiry: ").append(text(contactUs.getEnquiryType())).append("\n");
		body.append("Comments:\n").append(text(contactUs.getComments())).append("\n");
		send(props, to, null, subject, body.toString(), TEXT);
	}

	/**
	 * Sends the welcome mail to a new member, with a copy to emailTo when it is not empty.
	 *
	 * @return true when sent
	 */
	public boolean processMembershipConfirmationEmail(String to, MembershipConfirmation confirmation,
			Properties props, String emailTo) throws MailException {
		String subject = "Welcome";
		StringBuilder body = new StringBuilder();
		body.append("Dear ").append(text(confirmation.getFirstName())).append(",\n\n");
		body.append("Thank you for joining. Your membership is registered under ")
				.append(text(confirmation.getEmail())).append(".\n");
		if (confirmation.getNote() != null && !confirmation.getNote().isEmpty()) {
			body.append("\n").append(confirmation.getNote()).append("\n");
		}
		send(props, to, emailTo, subject, body.toString(), TEXT);
		return true;
	}

	public boolean processMembershipConfirmationEmail(String to, MembershipConfirmation confirmation,
			Properties props) throws MailException {
		return processMembershipConfirmationEmail(to, confirmation, props, null);
	}

	/**
	 * Sends the staff notice of a new registration, with a copy to emailTo when it is not empty.
	 *
	 * @return true when sent
	 */
	public static boolean processMembershipRegistrationEmail(String to, MembershipRegistration registration,
			Properties props, String emailTo) throws MailException {
		String subject = "New membership registration";
		StringBuilder body = new StringBuilder();
		body.append("A new membership was registered.\n\n");
		body.append("Name: ").append(text(registration.getName())).append("\n");
		body.append("E-mail: ").append(text(registration.getEmail())).append("\n");
		body.append("Membership type: ").append(text(registration.getMembershipType())).append("\n");
		send(props, to, emailTo, subject, body.toString(), TEXT);
		return true;
	}

	public static boolean processMembershipRegistrationEmail(String to, MembershipRegistration registration,
			Properties props) throws MailException {
		return processMembershipRegistrationEmail(to, registration, props, null);
	}

	/**
	 * Sends one mail. extraTo (may be a comma separated list) goes on Cc when not empty.
	 */
	static void send(Properties props, String to, String extraTo, String subject, String body, String contentType)
			throws MailException {
		if (props == null || isEmpty(props.getProperty(KEY_HOST))) {
			throw new MailException("No SMTP host set (" + KEY_HOST + ")");
		}
		String from = props.getProperty(KEY_FROM);
		if (isEmpty(from)) {
			throw new MailException("No sender set (" + KEY_FROM + ")");
		}
		if (isEmpty(to)) {
			throw new MailException("No recipient");
		}

		final String username = props.getProperty(KEY_USERNAME);
		final String password = props.getProperty(KEY_PASSWORD);
		Authenticator authenticator = null;
		if (!isEmpty(username)) {
			authenticator = new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(username, password);
				}
			};
		}

		try {
			Session session = Session.getInstance(props, authenticator);
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(from));
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
			if (!isEmpty(extraTo)) {
				message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(extraTo));
			}
			message.setSubject(subject, "UTF-8");
			message.setSentDate(new Date());
			message.setContent(body, contentType);
			Transport.send(message);
			logger.info("Mail \"" + subject + "\" sent to " + to + (isEmpty(extraTo) ? "" : ", cc " + extraTo));
		} catch (MessagingException e) {
			throw new MailException("Mail \"" + subject + "\" to " + to + " not sent: " + e.getMessage(), e);
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String text(String s) {
		return s != null ? s : "";
	}

	private static String html(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
