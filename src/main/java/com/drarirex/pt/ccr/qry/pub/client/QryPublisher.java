/*
 * Publishes stored query definitions to a remote service. getQueries asks the server for its
 * release label, then gathers the stored queries for that application and version. When the
 * application is not the tools set, it also gathers the tools-level queries at the tools version.
 * For each query, publishQueries adds its records to a tree, deletes any server query of the same
 * name, then saves the new definition. A failed save triggers an "ERROR ..." notice to observers.
 * count rises as each query starts and is read through getCurrentQuery from another thread.
 */
package com.drarirex.pt.ccr.qry.pub.client;

import com.drarirex.pt.ccr.qry.pub.base.Configuration;
import com.drarirex.pt.ccr.qry.pub.base.FileMgr;
import com.drarirex.pt.ccr.qry.pub.base.Log;
import com.drarirex.pt.ccr.qry.pub.base.ServiceException;
import com.drarirex.pt.ccr.qry.pub.base.Session;
import com.drarirex.pt.ccr.qry.pub.base.SessionFactoy;
import com.drarirex.pt.ccr.qry.pub.client.ws.AddRecordsToTree;
import com.drarirex.pt.ccr.qry.pub.client.ws.DeleteQuery;
import com.drarirex.pt.ccr.qry.pub.client.ws.SaveQuery;
import com.drarirex.pt.ccr.qry.pub.client.ws.SearchQuery;
import com.drarirex.pt.ccr.qry.pub.client.ws.WSGetReleaseLabel;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

/**
 * Publish query
 */
public class QryPublisher extends Observable implements Publisher {

	SessionFactoy sf = null;
	/**
	 * Volatile so the console polling thread sees each increment; never reset, so a second
	 * publishQueries call continues from the earlier total.
	 */
	private transient volatile int count = 0;

	public QryPublisher(Configuration cfg) {
				
		sf = cfg.buildSessionFactory();

	}

	/**
	 * @param args
	 *            Called for testing
	 */
	public static void main(String[] args) {
		try {
			FileMgr.createInstance();
			Configuration cfg = new Configuration().addProperty(
					"soapurl",
					"https://qryhost.example/PSIGW/DrariRexServiceListeningConnector")
					.addProperty("ccrhome",
							"C:/psft/PT850-903R1/PT850-903R1/ccr")
					.addProperty("username", "PSADMIN")
					.addProperty("password", "<password>");
			
			QryPublisher pub = new QryPublisher(cfg);
			pub.publishQueries(pub.getQueries());

		} catch (Exception e) {
			// Only a failure caused by an unknown host is logged, naming the configured SOAP URL.
			if (e.getCause() instanceof UnknownHostException) {
				Log.getLogger().severe(
						"Could not connect to host: "
								+ Configuration.getSoapURL());
			}
		}

	}

	/**
	 * Get a list off all the queries from the filesystem
	 * 
	 * @return {@link FileMgr.Query} Array list of queries
	 * @throws ServiceException
	 *             if Not able to communicate with the service
	 */
	@Override
	public FileMgr.Query[] getQueries() throws ServiceException {
		String appName;
		Float appVer;
		Float toolsVer;

		Log.log("\n");
		Log.log("Initializing Query publisher\n");
		Log.log("Log is created in "+System.getProperty("user.home") +File.separator+"publisher.log\n");
		
		FileMgr.Query[] queries = new FileMgr.Query[0];
		List<FileMgr.Query> list= new ArrayList<FileMgr.Query>();
		
		Session<WSGetReleaseLabel> rel = sf.openSession();
		WSGetReleaseLabel.Release app = rel.createService(WSGetReleaseLabel.class)
				.getReleaseLabel();

		Log.log("Determing the queries to be published for " + app.getAppName()
				+ "\n");

		Log.getLogger().fine(
				"Configuring queries for " + app.getAppName() + "\n");
		appName = app.getAppName();
		// appVersion parses at most four characters and getToolsVer the text before a '-'; each
		// gives 0.0 when parsing fails.
		appVer = app.appVersion();
		toolsVer = app.getToolsVer();
		queries = FileMgr.createInstance().GetQueriesforApplication(appName,
				appVer);
		list.addAll(Arrays.asList(queries));

		// Compared case-insensitively; when the server application is the tools set itself, its
		// queries were already gathered, so they are not added a second time.
		if(!app.getAppName().toLowerCase().equals("peopletools")) {
		queries = FileMgr.createInstance().GetQueriesforApplication(
				"PeopleTools", toolsVer);
		list.addAll(Arrays.asList(queries));
		}
		
		Log.log("Publishing " + list.size()+" queries for " + app.getAppName()
				+ "\n");
		Log.log("\n");

		return list.toArray(new FileMgr.Query[0]);
	}

	/**
	 * @param queries
	 *            a list of queries from the filesystem
	 * @return this publisher
	 * 
	 * @throws ServiceException
	 */
	@Override
	public QryPublisher publishQueries(FileMgr.Query[] queries)
			throws ServiceException {

		String[] rec = null;


		// One session per service type, opened once and reused for every query.
		Session<SearchQuery> srchQry = sf.openSession();
		Session<DeleteQuery> delQry = sf.openSession();
		Session<AddRecordsToTree> addRec = sf.openSession();
		Session<SaveQuery> saveQry = sf.openSession();

		for (FileMgr.Query query : queries) {

			// count rises before the query's work, so during the first query getCurrentQuery
			// already returns 1.
			Log.getLogger().fine(
					"Publishing query : " + query + " [" + (++count)
					+ "] of " + queries.length);
			// Add records to tree QUERY_TREE_CCR
			rec = FileMgr.createInstance().GetRecordsForQuery(
					query.getQueryFile());
			addRec.createService(AddRecordsToTree.class).addRecordsToTree(rec);
			for (String recds : rec) {
				Log.getLogger().fine(
						"Adding record :" + recds + " to tree QUERY_TREE_CCR");
			}

			// Query exists - delete and start save the query
			if (srchQry.createService(SearchQuery.class).isQueryExists(
					query.getQuery())) {
				Log.getLogger().fine("Query :" + query + " exists");

				// The existing query is removed before the save below, which then writes the
				// definition under the same name.
				delQry.createService(DeleteQuery.class).deleteQuery(
						query.getQuery());
				Log.getLogger().fine("Replacing :" + query);
			}

			// Save the query; saveQuery returns true when the server reports a fault
			if (saveQry.createService(SaveQuery.class).saveQuery(
					query.getQueryFile())) {
				// Observable.notifyObservers does nothing unless setChanged ran first; the loop
				// then goes on with the remaining queries.
				setChanged();
				notifyObservers("ERROR saving query " + query.getQuery());
			}
			Log.getLogger().fine("Published query :" + query);
		}

		// Returning this lets the console client's FutureTask yield the publisher.
		return this;
	}

	@Override
	public int getCurrentQuery() {
		return this.count;
	}

}
