package com.drarirex.pt.ccr.qry.pub.base;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Resolves the CCR home and reads query resources through one shared Archive.
 */
public class FileMgr {

	private static FileMgr mgr = null;
	public static final String CCR = "ccr";
	private static String psHome = null;
	private static String ccrHome = null;
	private static final String QUERY_PUB = "publish/product[@name=\"{0}\"]/query";
	private static Archive archive = null;

	/**
	 * Creates a FileMgr object
	 */
	private FileMgr(String home) {
		// ccrHome is static and set only here, so getCCRHome returns null until createInstance has
		// run.
		ccrHome = home;
	}

	/**
	 * @return the shared FileMgr instance
	 */
	public static FileMgr createInstance() {

		// ccrhome is read from Configuration once. Later changes to it do not reach the existing
		// instance.
		if (mgr == null) {
			mgr = new FileMgr(Configuration.getCCRHome());
		}
		return mgr;
	}

	/**
	 * @return the parent directory of the CCR home
	 */
	public static String getPSHOME() {
		if (psHome == null) {
			// This is cached on the first call. One level up, e.g. /opt/ps/ccr gives /opt/ps. It
			// stays null when the home has no parent.
			psHome = goBackXDirs(getCCRHome(), 1);
		}

		return psHome;
	}

	public static String getCCRHome() {
		return ccrHome;
	}

	
	
	public static Archive getCCRRepository() {
		// The Archive is created lazily and cached. If construction fails, null is returned and
		// the next call tries again.
		if (null  == archive) {
			try {
				archive = new Archive();
			} catch (IOException e) {
				e.printStackTrace();
				
			}
		} 
		return archive;
	}

	public static String getWSReqTemplate(String name) {
		Log.getLogger().fine("Reading template:" + name);
		
		// The name is relative to query/webrequests/, e.g. req.xml reads
		// query/webrequests/req.xml. The result is null if the read fails.
		return FileMgr.getCCRRepository().readFileFromArchive("query/webrequests/" + name);  
	}
	
	

	public  Document getCCRPub() throws ServiceException {
		Log.getLogger().fine("Reading pub:query/config/ccrpub.xml");
		return readDocFromRep("query/config/ccrpub.xml");
	}

	
	
	
	public static  String getCCRQuery(String name) {
		Log.getLogger().fine("Reading query:query/def/" + name);
		return FileMgr.getCCRRepository().readFileFromArchive("query/def/" + name);  
	}
	
	

	
	

	/**
	 * @param directoryPath
	 *            - starting directory
	 * @param goBack
	 *            - number of levels to go up
	 * @return - the ancestor directory, or null if there is none
	 */
	private static String goBackXDirs(String directoryPath, int goBack) {

		// goBack 2 on /a/b/c yields /a. goBack 0 yields null, because dirPath is never set.
		String dirPath = null;
		File file = new File(directoryPath);

		for (int i = 0; i < goBack; i++) {
			dirPath = file.getParent();
			if (dirPath == null) {
				return null;
			}
			file = new File(dirPath);
		}

		return dirPath;
	}

	/**
	 * Get all the queries from the pub file for the application.
	 * 
	 * @param appName
	 *            - Name of the application
	 * @param version
	 *            - Version of the application
	 * @return - an array of queries
	 */
	public Query[] GetQueriesforApplication(String appName, Float version) throws ServiceException {
		// Each matching query element must carry name and file attributes. version is optional.
		QueryFinder finder = new QueryFinder (appName, version);

		NodeList list = XMLUtils.queryDocument(getCCRPub(),
				buildQuery(appName), new DefNamespaceContext());

		String[] queries = new String[list.getLength()];

		Log.getLogger().fine("Queries to be exectuted");
		for (int i = 0; i < list.getLength(); i++) {
			
			Node child = list.item(i);
			
			
			NamedNodeMap map = child.getAttributes();
			String qryName = map.getNamedItem("name").getNodeValue();
			String qryFile = map.getNamedItem("file").getNodeValue();
			String qryVer =  (null != map.getNamedItem("version") ? 
									map.getNamedItem("version").getNodeValue() : null);
			
			finder.addQuery(qryName, qryFile, qryVer);
			
			Log.getLogger().fine(queries[i] + "\n");
		}
		
		
		return finder.getQuerues();
	}

	
	
	class QueryFinder {
		private String appName;
		private Float appVersion;
		
		QueryFinder(String name, Float version) {
			appName =  name;
			appVersion = version;
		}
		
		private HashMap <String, String> queryFile =
				new HashMap <String, String> ();
		
		private HashMap <String, Float> queryVer =
				new HashMap <String, Float> ();
		public void addQuery(String query, String file , String version) {
			
			// The first entry for a name, or any entry without a version, is stored as version 0
			// with its file, and a version it carries is then weighed like a later entry's. An
			// unversioned entry always overwrites.
			if (queryVer.get(query) == null || null == version ) {
				queryVer.put(query, new Float (0));
				queryFile.put (query, file);
			}
			if (version != null && appVersion != null) {
				Float ver = new Float(0);
				try {
					// An unparseable version stays 0. Stored versions are never negative, so such
					// an entry is never chosen.
					ver = new Float(version);
				} catch (Exception ex) {
					
				}
				
				Float curVer = (queryVer.get(query) != null ? queryVer.get(query) : new Float(0)); 
				// Keep the highest query version below the application version
				if (ver.compareTo(appVersion) < 0 
						&& ver.compareTo(curVer) > 0) {
					queryFile.put (query, file);
					queryVer.put(query, ver);
				}
			}
			
		}
		
		/**
		 * The result follows HashMap iteration order, not the order in the pub file.
		 */
		public Query[] getQuerues() {
			
		List <Query> queries = new ArrayList<Query> ();
			for (String qry : queryFile.keySet()) {
				queries.add(new Query (qry, queryFile.get(qry), queryVer.get(qry)));
					
			}
			return  queries.toArray(new Query[0]);
		}
		
		
		
		
		
	}
	
	
	
	/**
	 * Returns the records refereneced in a query
	 * 
	 * @param query
	 *            -- Name of the query
	 * @return -- Array of strings that have unique records
	 */
	public String[] GetRecordsForQuery(String query) throws ServiceException {

		NodeList list = XMLUtils.queryDocument(
				readDocFromRep("query/def/" + query),
				"//RCDNAME", new DefNamespaceContext());

		String[] records = new String[list.getLength()];
		for (int i = 0; i < list.getLength(); i++) {
			records[i] = list.item(i).getTextContent();
		}
		return records;
	}

	/**
	 * Constructs a CCR compatible XPath query to query all the records for an
	 * App
	 * 
	 * @param app
	 *            -- Application for which the records need to be retrieved
	 * @return - An XPath expression to query the XML and get the list of
	 *         queries referenced in the query config file.
	 */
	private String buildQuery(String app) {
		// For app HCM this gives publish/product[@name="HCM"]/query.
		return makeMessage(QUERY_PUB, app);

	}

	private String makeMessage(String message, String... arguments) {
		// The cast passes the array as the varargs array itself, so {0} takes arguments[0].
		return MessageFormat.format(message, (Object[]) arguments);
	}

	/**
	 * Reads a file from the CCR query Repository /ccr/query
	 * 
	 * @param file
	 *            - relative path from /ccr/query to the particular file
	 * @return - Reads the file and returns the content as a string
	 */
	public String readFromRep(String file) {
		
		// The result is null when no repository is available.
		if (null != getCCRRepository()) 
			return getCCRRepository().readFileFromArchive(file);
		return null;
	}
	
	
	public Document readDocFromRep(String file) throws ServiceException {
		// A read or parse failure is thrown; the result is null only when no repository is available.
		if (null != getCCRRepository()) 
			try {
				return getCCRRepository().getDocumentFromArchive(file);
			} catch (Exception e) {
				throw new ServiceException (e.getMessage(), e);
			}
		return null;
	}

	
	/**
	 * One selected query. A null version is reported as 0.
	 */
	public class Query {
		
		private String query;
		private String file; 
		private Float version = new Float (0);
		public Query (String query, String file, Float version) {
			this.query = query;
			this.file = file;
			this.version = version;
		}
		
		public String getQuery() {
			return query;
		}
		public String getQueryFile() {
			return file;
		}
		
		public Float getVersion() {
			return (null == version ? new Float (0) : version);
		}
		
		
	}
}
