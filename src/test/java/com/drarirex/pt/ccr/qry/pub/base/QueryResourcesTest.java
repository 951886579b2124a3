/*
 * Checks FileMgr's choice of query files by product and release, the records it reads from a
 * definition, and the request templates once filled, all on the packaged resources through one
 * FileMgr. It also checks RequestMessage with a placeholder left open, and Archive reading a large
 * jar entry whole in a class loader of its own.
 */
package com.drarirex.pt.ccr.qry.pub.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Test;

/**
 * The resources packed with the program: the query selection in ccrpub.xml, the query
 * definitions and the SOAP request templates.
 */
public class QueryResourcesTest {

	private final FileMgr mgr = FileMgr.createInstance();

	private Map<String, String> select(String product, float release) throws ServiceException {
		Map<String, String> files = new HashMap<String, String>();
		for (FileMgr.Query query : mgr.GetQueriesforApplication(product, release))
			files.put(query.getQuery(), query.getQueryFile());
		return files;
	}

	@Test
	public void selectsTheHighestVersionBelowTheRelease() throws ServiceException {
		assertEquals(Map.of("ATL_STAFF_LIST", "ATL_STAFF_LIST.xml", "ATL_OPEN_ORDERS",
				"ATL_OPEN_ORDERS.xml"), select("ATLAS", 9.0f));
		// At 9.2 the 9.1 file is the highest version below the release and the 9.3 file is too
		// high; at 9.4 the 9.3 file wins.
		assertEquals("ATL_STAFF_LIST_910.xml", select("ATLAS", 9.2f).get("ATL_STAFF_LIST"));
		assertEquals("ATL_STAFF_LIST_930.xml", select("ATLAS", 9.4f).get("ATL_STAFF_LIST"));
		assertEquals(Map.of("TLS_USER_ROLES", "TLS_USER_ROLES.xml"), select("PeopleTools", 8.53f));
		// A pub file that lists the higher version first.
		FileMgr.QueryFinder finder = mgr.new QueryFinder("ATLAS", 9.5f);
		finder.addQuery("ATL_STAFF_LIST", "ATL_STAFF_LIST_930.xml", "9.3");
		finder.addQuery("ATL_STAFF_LIST", "ATL_STAFF_LIST_910.xml", "9.1");
		// Adding the 9.1 entry after the 9.3 one must not replace it, so the order in the pub file
		// does not change the choice.
		assertEquals("ATL_STAFF_LIST_930.xml", finder.getQuerues()[0].getQueryFile());
	}

	@Test
	public void readsTheRecordsOfADefinition() throws ServiceException {
		assertArrayEquals(new String[] { "ATL_ORDER", "ATL_CUSTOMER" },
				mgr.GetRecordsForQuery("ATL_OPEN_ORDERS.xml"));
	}

	@Test
	public void templatesFilledAsTheirCallersFillThemParse() throws ServiceException {
		String[][] filled = { { "ExecuteQry.xml", "U", "P" },
				{ "AddRecord.xml", "U", "P", "<RECORD>A</RECORD><RECORD>B</RECORD>" },
				{ "SearchQuery.xml", "U", "P", "Q" }, { "DeleteQuery.xml", "U", "P", "Q" },
				{ "SaveQuery.xml", "U", "P", FileMgr.getCCRQuery("ATL_OPEN_ORDERS.xml") } };
		for (String[] t : filled) {
			String[] args = java.util.Arrays.copyOfRange(t, 1, t.length);
			assertNotNull(t[0], new RequestMessage(t[0], args).getMessage().getNode());
		}
		// The test expects the password "a&b", filled in as given, to make the constructor fail
		// with ServiceException.
		assertThrows(ServiceException.class,
				() -> new RequestMessage("SearchQuery.xml", new String[] { "U", "a&b", "Q" }));
	}

	@Test
	public void readsALargeResourceFromTheJarWhole() throws Exception {
		// Inflated from a jar, a large entry comes in several reads.
		StringBuilder text = new StringBuilder();
		// A fixed seed gives the same text on each run; base-36 digits and the minus sign are
		// ASCII, so each character is one byte under any ASCII-compatible default charset.
		for (Random random = new Random(1); text.length() < 200000;)
			text.append(Long.toString(random.nextLong(), 36));
		File jar = File.createTempFile("queries", ".jar");
		jar.deleteOnExit();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new JarEntry("query/def/LARGE.xml"));
			out.write(text.toString().getBytes());
		}
		URL classes = Archive.class.getProtectionDomain().getCodeSource().getLocation();
		// A null parent keeps the test's own Archive out, so the copy loaded here looks up
		// resources through this loader, the temporary jar first; reflection is needed because
		// that class is not the one the test was compiled against.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL(), classes }, null)) {
			Object archive = loader.loadClass(Archive.class.getName()).getConstructor().newInstance();
			assertEquals(text.toString(), archive.getClass().getMethod("readFileFromArchive",
					String.class).invoke(archive, "query/def/LARGE.xml"));
		}
	}

	@Test
	public void setContextFillsAPlaceholderLeftOpen() throws ServiceException {
		// Only user and password are given, so the query name stays open; the password itself
		// holds "{P}" to show that setContext fills the open name and leaves text from an argument
		// untouched.
		RequestMessage msg = new RequestMessage("SearchQuery.xml", new String[] { "U", "it's {P}" });
		msg.setContext("U", "it's {P}", "ATL_OPEN_ORDERS");
		assertEquals("ATL_OPEN_ORDERS", XMLUtils.queryDocument(msg.getMessage().getNode(),
				"//QueryName", new DefNamespaceContext()).item(0).getTextContent());
		// local-name() matches Password in whatever namespace it has, while the unprefixed
		// //QueryName above matches only an element in no namespace.
		assertEquals("it's {P}", XMLUtils.queryDocument(msg.getMessage().getNode(),
				"//*[local-name()='Password']", new DefNamespaceContext()).item(0).getTextContent());
	}
}
