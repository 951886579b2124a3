package com.drarirex.pt.ccr.qry.pub.base;

import java.io.Console;
import java.util.logging.Logger;

/**
 * 
 * Class that prints the output to the console.
 * 
 * 
 */

public class Log {

	/**
	 * One named logger is shared by every class here through getLogger.
	 */
	private static Logger logger = Logger.getLogger("query.publisher");

	/**
	 * 
	 * @return the query publisher logger
	 */
	public static Logger getLogger() {

		return logger;

	}

	/**
	 * @param message
	 * 
	 */
	public static void log(String message) {

		// System.console is null when no terminal is attached, e.g. when output is redirected, so
		// standard out is used instead. printf adds no newline.
		Console console = System.console();
		if (console != null) {
			console.printf("%s", message);
		} else
			System.out.println(message);
	}

}
