/*
 * Checked exception that wraps another exception as its cause.
 */
package com.drarirex.pt.ccr.qry.pub.base;

public class InvalidConfigurationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param e
	 */
	public InvalidConfigurationException(Exception e) {
		super(e);
	}

}
