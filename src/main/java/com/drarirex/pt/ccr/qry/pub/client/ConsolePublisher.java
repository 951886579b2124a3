/*
 * Runs a query publish from the command line, taking connection settings from exactly eight flag
 * arguments or from console prompts and passing them in a Configuration. publishProcess gets the
 * shared publisher, registers a ProgressBar and this object as observers, and runs publishQueries
 * on a one-thread executor. Meanwhile the calling thread redraws the bar from the current query
 * count. Waiting stops when the task finishes or when update sees an "ERROR" notice.
 */
package com.drarirex.pt.ccr.qry.pub.client;

import com.drarirex.pt.ccr.qry.pub.base.Configuration;
import com.drarirex.pt.ccr.qry.pub.base.FileMgr;
import com.drarirex.pt.ccr.qry.pub.base.Log;
import com.drarirex.pt.ccr.qry.pub.base.ServiceException;

import java.io.Console;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class ConsolePublisher implements Observer {

	ExecutorService executor = Executors.newFixedThreadPool(1);
	/**
	 * Set by update on the publishing thread and read by the polling loop; nothing resets it to
	 * false.
	 */
	transient boolean interrupted = false;
	String message = "";
	Publisher pub = null;
	FileMgr.Query[] queries = null;

	void publishProcess(Configuration cfg) throws InterruptedException,
			ServiceException {

		pub = PublisherFactory.createPublisher(cfg);
		// Queries are loaded before the task starts so their count can size the bar; a
		// ServiceException here reaches main before anything is published.
		queries = pub.getQueries();

		ProgressBar prog = new ProgressBar(queries.length);
		pub.addObserver(prog);
		pub.addObserver(this);

		FutureTask<Publisher> future = new FutureTask<Publisher>(
				new Callable<Publisher>() {
					public Publisher call() {
						try {
							return pub.publishQueries(queries);
						} catch (ServiceException e) {
							Log.getLogger().severe(
									"Could not publish queries");
						}
						return pub;
					}
				});

		this.executor.execute(future);

		// Polls every 250 ms; shutdown afterwards accepts no new tasks but does not stop one still
		// running.
		while (!future.isDone() && !interrupted) {

			try {
				prog.progress(pub.getCurrentQuery());
				Thread.sleep(250);
			} catch (Exception ex) {
			}

		}

		this.executor.shutdown();

		if (interrupted)
			System.err.println("Publishing aborted: " + message);

	}

	public static void printUsage() {
		System.err.println("\n<!--");
		System.err
				.println("usage: com.ps.ccr.qry.publisher.client.Publisher -CCRHOME <CCRHOME> -SOAPURL <SOAPURL> -u <USERID> -p <PASSWORD>");
		System.err.println("--!>");
		System.exit(-1);
	}

	public static void main(String[] args) {
		String ccrHome = null;
		String soapURl = null;
		String userID = null;
		String pwd = null;

		char[] passwd = null;

		// Each flag, matched case-insensitively, consumes the next argument as its value; an
		// unknown flag ends the program through printUsage.
		if (args.length == 8) {
			for (int i = 0; i < args.length && args[i].charAt(0) == '-'; i++) {
				if (args[i].toUpperCase().equals("-CCRHOME")) {
					ccrHome = args[++i];
				} else if (args[i].toUpperCase().equals("-SOAPURL")) {
					soapURl = args[++i];
				} else if (args[i].toUpperCase().equals("-U")) {
					userID = args[++i];
				} else if (args[i].toUpperCase().equals("-P")) {
					pwd = args[++i];
				} else {
					printUsage();
				}
			}
		} else {
			// Any other argument count prompts on the console; without a console all four values
			// stay null.
			Console cons;
			if ((cons = System.console()) != null) {

				if (args.length > 1 && args[0].equals("-CCRHOME")) {
					ccrHome = args[1];
				} else {
					ccrHome = "";
				}

				while (isEmpty(soapURl) || !IsUrl(soapURl)) {
					System.out
							.println("Provide SOAP url. (Format: https://<hostname>:<port>/PSIGW/DrariRexServiceListeningConnector):");
					soapURl = cons.readLine();
				}

				while (isEmpty(userID)) {
					System.out.println("Provide User ID:");
					userID = cons.readLine();
				}

				while (isEmpty(pwd)) {
					System.out.println("Provide Password:");
					passwd = cons.readPassword();
					pwd = new String(passwd);
				}

			}
		}

		Log.getLogger(); // Creates the logger

		Configuration cfg = new Configuration().addProperty("soapurl", soapURl)
				.addProperty("ccrhome", ccrHome)
				.addProperty("username", userID)
				.addProperty("password", pwd);

		ConsolePublisher pub = new ConsolePublisher();
		try {
			pub.publishProcess(cfg);
		} catch (InterruptedException e) {
			Log.getLogger().severe(e.getMessage());
		} catch (ServiceException e) {
			Log.getLogger().severe(e.getMessage());
		}
	}

	/**
	 * QryPublisher sends "ERROR saving query <name>" when a save reports a fault, so the first
	 * failed save ends the wait.
	 */
	public void update(Observable obj, Object arg) {

		if (arg != null && arg.toString().startsWith("ERROR")) {
			message = arg.toString();
			interrupted = true;
		}

	}

	private static boolean isEmpty(String s) {
		return null == s || s.equals("");
	}

	private static boolean IsUrl(String url)
	{
		return url != null && url.matches("^http[s]?://[-a-zA-Z0-9_.:]+[-a-zA-Z0-9_:@&?=+,.!/~*'%$]*$");
	}
}
