package com.drarirex.pt.ccr.qry.pub.base;

import java.io.Console;
import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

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

	// Every record, FINE included, also goes to publisher.log in the user's home; the console keeps
	// INFO and above.
	static {
		try {
			FileHandler file = new FileHandler(System.getProperty("user.home") + File.separator
					+ "publisher.log");
			file.setFormatter(new SimpleFormatter());
			logger.addHandler(file);
			logger.setLevel(Level.FINE);
		} catch (IOException e) {
			logger.warning("Cannot write publisher.log: " + e.getMessage());
		}
	}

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
