/*
 * Holds connection settings in one static property table keyed by the constants below. addProperty
 * fills it in chained calls, and the static getters read it back, returning null for a key never
 * added.
 */
package com.drarirex.pt.ccr.qry.pub.base;

import java.util.Properties;

public class Configuration {

	
	public static final String CFG_KEY_SOAPURL = "soapurl";
	public static final String CFG_KEY_CCRHOME = "ccrhome";
	public static final String CFG_KEY_USERNAME  = "username";
	public static final String CFG_KEY_PASSWORD = "password";
	/**
	 * Static, so every Configuration instance writes to and reads from this same table.
	 */
	private static Properties props = new Properties();

	public static String getSoapURL() {
		return props.getProperty(Configuration.CFG_KEY_SOAPURL);
	}

	public static String getUserName() {
		return props.getProperty(Configuration.CFG_KEY_USERNAME);
	}

	public static String getPassword() {
		return props.getProperty(Configuration.CFG_KEY_PASSWORD);
	}
	
	public Configuration addProperty(String key, String value) {
		props.put(key,value);
		return this;
	}

	public static String getCCRHome() {
		return props.getProperty(Configuration.CFG_KEY_CCRHOME);
	}

	public  SessionFactoy buildSessionFactory() {
		return new SessionFactoy();
	}

}
