package com.galvovio.mail.exception;

/**
 * Thrown when a mail cannot be built or sent.
 */
public class MailException extends Exception {

	private static final long serialVersionUID = 3196254186713264503L;

	public MailException(String message) {
		super(message);
	}

	public MailException(String message, Throwable cause) {
		super(message, cause);
	}
}
