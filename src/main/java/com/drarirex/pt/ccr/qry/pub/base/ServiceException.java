package com.drarirex.pt.ccr.qry.pub.base;

/**
 * Thrown when a service cannot be configured, reached or invoked. Some callers build it only to
 * record an error, so the message is logged as it is made.
 */
public class ServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
		Log.getLogger().severe(message);
	}

}
