package com.drarirex.pt.ccr.qry.pub.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The resources packed with the program: the query selection in ccrpub.xml, the query
 * definitions and the SOAP request templates.
 */
public class QueryResourcesTest {

	private final FileMgr mgr = FileMgr.createInstance();

	private Map<String, String> select(String product, float release) {
		Map<String, String> files = new HashMap<String, String>();
		for (FileMgr.Query query : mgr.GetQueriesforApplication(product, release))
			files.put(query.getQuery(), query.getQueryFile());
		return files;
	}

	@Test
	public void selectsTheHighestVersionBelowTheRelease() {
		assertEquals(Map.of("ATL_STAFF_LIST", "ATL_STAFF_LIST.xml", "ATL_OPEN_ORDERS",
				"ATL_OPEN_ORDERS.xml"), select("ATLAS", 9.0f));
		assertEquals("ATL_STAFF_LIST_910.xml", select("ATLAS", 9.2f).get("ATL_STAFF_LIST"));
		assertEquals("ATL_STAFF_LIST_930.xml", select("ATLAS", 9.4f).get("ATL_STAFF_LIST"));
		assertEquals(Map.of("TLS_USER_ROLES", "TLS_USER_ROLES.xml"), select("PeopleTools", 8.53f));
	}

	@Test
	public void readsTheRecordsOfADefinition() {
		assertArrayEquals(new String[] { "ATL_ORDER", "ATL_CUSTOMER" },
				mgr.GetRecordsForQuery("ATL_OPEN_ORDERS.xml"));
	}

	@Test
	public void templatesFilledAsTheirCallersFillThemParse() {
		String[][] filled = { { "ExecuteQry.xml", "U", "P" },
				{ "AddRecord.xml", "U", "P", "<RECORD>A</RECORD><RECORD>B</RECORD>" },
				{ "SearchQuery.xml", "U", "P", "Q" }, { "DeleteQuery.xml", "U", "P", "Q" },
				{ "SaveQuery.xml", "U", "P", FileMgr.getCCRQuery("ATL_OPEN_ORDERS.xml") } };
		for (String[] t : filled) {
			String[] args = java.util.Arrays.copyOfRange(t, 1, t.length);
			assertNotNull(t[0], new RequestMessage(t[0], args).getMessage().getNode());
		}
	}

	@Test
	public void setContextFillsAPlaceholderLeftOpen() {
		RequestMessage msg = new RequestMessage("SearchQuery.xml", new String[] { "U", "P" });
		msg.setContext("U", "P", "ATL_OPEN_ORDERS");
		assertEquals("ATL_OPEN_ORDERS", XMLUtils.queryDocument(msg.getMessage().getNode(),
				"//QueryName", new DefNamespaceContext()).item(0).getTextContent());
	}
}
