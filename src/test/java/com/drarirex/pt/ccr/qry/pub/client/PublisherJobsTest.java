/*
 * Runs the publisher end to end against a GatewayStub started fresh on a free loopback port for
 * each test. It does so in process through ConsolePublisher.main and QryPublisher, and as child
 * JVMs to check console prompting and flag errors. Log output is captured by a handler added to
 * the program's shared logger, and results are read from the stub's public queries map and tree
 * set. A few tests open sessions directly to check release-label parsing, raw dispatch and replies
 * that have no status.
 */
package com.drarirex.pt.ccr.qry.pub.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.drarirex.pt.ccr.qry.pub.base.Configuration;
import com.drarirex.pt.ccr.qry.pub.base.FileMgr;
import com.drarirex.pt.ccr.qry.pub.base.Log;
import com.drarirex.pt.ccr.qry.pub.base.RequestMessage;
import com.drarirex.pt.ccr.qry.pub.base.ResponseMessage;
import com.drarirex.pt.ccr.qry.pub.base.ServiceException;
import com.drarirex.pt.ccr.qry.pub.base.Session;
import com.drarirex.pt.ccr.qry.pub.base.XMLUtils;
import com.drarirex.pt.ccr.qry.pub.client.ws.AddRecordsToTree;
import com.drarirex.pt.ccr.qry.pub.client.ws.DeleteQuery;
import com.drarirex.pt.ccr.qry.pub.client.ws.SearchQuery;
import com.drarirex.pt.ccr.qry.pub.client.ws.WSGetReleaseLabel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import javax.xml.transform.Source;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpServer;

import stubs.GatewayStub;

/**
 * The publisher's jobs against the server stand-in in stubs/, on a free loopback port.
 */
public class PublisherJobsTest {

	/**
	 * The queries chosen for release label "ATLAS 9.20" and tools release "8.53-01", which the
	 * stub reports as set up in start().
	 */
	private static final Set<String> SELECTED = Set.of("ATL_OPEN_ORDERS", "ATL_STAFF_LIST",
			"TLS_USER_ROLES");
	// The records of the selected queries: ATL_LOCATION without ATL_GRADE is the 9.1 alternative.
	private static final Set<String> RECORDS = Set.of("ATL_CUSTOMER", "ATL_DEPT", "ATL_LOCATION",
			"ATL_ORDER", "ATL_STAFF", "TLS_ROLE", "TLS_USER");
	private static final String JAVA = System.getProperty("java.home") + "/bin/java";

	private GatewayStub stub;
	private final ByteArrayOutputStream log = new ByteArrayOutputStream();
	/**
	 * Buffers what the logger writes; publish flushes it before reading, and the text grows over a
	 * test because log is never reset.
	 */
	private final StreamHandler handler = new StreamHandler(log, new SimpleFormatter());

	@Before
	public void start() throws IOException {
		// Port 0 lets the system pick a free port, which getURL then reports.
		stub = new GatewayStub(0, "CCRADMIN", "secret", "ATLAS 9.20", "8.53-01");
		Log.getLogger().addHandler(handler);
	}

	@After
	public void stop() {
		stub.stop();
		// The logger is shared, so a handler left behind would keep capturing output in later
		// tests.
		Log.getLogger().removeHandler(handler);
	}

	private String publish(String password) {
		ConsolePublisher.main(new String[] { "-CCRHOME", "ccr", "-SOAPURL", stub.getURL(), "-u",
				"CCRADMIN", "-p", password });
		handler.flush();
		return log.toString();
	}

	private Configuration configure(String url) {
		return new Configuration().addProperty("soapurl", url).addProperty("username", "CCRADMIN")
				.addProperty("password", "secret");
	}

	private WSGetReleaseLabel.Release release() throws ServiceException {
		Session<WSGetReleaseLabel> session = configure(stub.getURL()).buildSessionFactory()
				.openSession();
		return session.createService(WSGetReleaseLabel.class).getReleaseLabel();
	}

	private Process console(String... args) throws IOException {
		return new ProcessBuilder(args).redirectErrorStream(true).start();
	}

	@Test
	public void publishesTheSelectedQueriesAndReplacesThemOnASecondRun() {
		publish("secret");
		assertEquals(SELECTED, stub.queries.keySet());
		assertEquals(RECORDS, stub.tree);
		// The copy keeps the first run's Elements, so assertNotSame below shows that each query
		// was stored again rather than left in place.
		Map<String, Element> first = new HashMap<String, Element>(stub.queries);
		publish("secret");
		assertEquals(SELECTED, stub.queries.keySet());
		for (String name : SELECTED)
			assertNotSame(name, first.get(name), stub.queries.get(name));
		assertEquals(RECORDS, stub.tree);
	}

	@Test
	public void promptsOnAConsoleAskingAgainUntilTheURLIsValid() throws Exception {
		// script -qec runs the JVM on a pseudo-terminal so the publisher sees a console and
		// prompts; the class path is quoted for the shell that script uses, and the typescript
		// goes to /dev/null.
		Process run = console("script", "-qec", JAVA + " -cp '" + System.getProperty("java.class.path")
				+ "' " + ConsolePublisher.class.getName(), "/dev/null");
		// The first URL is not valid, so the URL prompt has to come twice before the user name and
		// password are read.
		run.getOutputStream().write(("no url\n" + stub.getURL() + "\nCCRADMIN\nsecret\n").getBytes());
		run.getOutputStream().flush();
		String out = new String(run.getInputStream().readAllBytes());
		run.waitFor();
		// Counts the prompts: two occurrences split the output into three pieces, which gives 2.
		assertEquals(out, 2, out.split("Provide SOAP url").length - 1);
		assertEquals(SELECTED, stub.queries.keySet());
	}

	@Test
	public void aWrongPasswordEndsWithTheSoapFaultAndSavesNothing() {
		// The stub checks user and password before any operation, so the first request faults and
		// no save follows.
		String out = publish("wrong");
		assertTrue(out, out.contains("Soap fault: Invalid user ID or password")
				&& out.contains("Please verify"));
		assertTrue(stub.queries.isEmpty());
	}

	@Test
	public void anUnreachableServerEndsWithTheTransportError() {
		stub.stop();
		assertTrue(publish("secret").contains("Connection refused"));
	}

	@Test
	public void aRefusedSaveTellsTheObservers() throws ServiceException {
		QryPublisher pub = new QryPublisher(configure(stub.getURL()));
		ConsolePublisher console = new ConsolePublisher();
		pub.addObserver(console);
		// Saved under the name inside its definition, so a search by this name never finds it and
		// the second save is refused.
		FileMgr.Query[] renamed = { FileMgr.createInstance().new Query("ATL_ORDERS_RENAMED",
				"ATL_OPEN_ORDERS.xml", null) };
		pub.publishQueries(renamed);
		assertFalse(console.interrupted);
		// The search misses again, so no delete comes first, and the save collides with the query
		// stored by the first run.
		pub.publishQueries(renamed);
		assertTrue(console.interrupted);
		assertEquals("ERROR saving query ATL_ORDERS_RENAMED", console.message);
	}

	@Test
	public void aBadFlagPrintsTheUsageAndExitsNonZero() throws Exception {
		// The other three flags are well formed; -x is the one that has to be rejected.
		Process run = console(JAVA, "-cp", System.getProperty("java.class.path"),
				ConsolePublisher.class.getName(), "-CCRHOME", "a", "-SOAPURL", "b", "-u", "c", "-x", "d");
		String out = new String(run.getInputStream().readAllBytes());
		assertNotEquals(0, run.waitFor());
		assertTrue(out, out.contains("usage:"));
	}

	@Test
	public void releaseLabelRules() throws Exception {
		WSGetReleaseLabel.Release rel = release();
		assertEquals("ATLAS", rel.getAppName());
		// "ATLAS 9.20" splits at the space into the name and 9.2, and "8.53-01" keeps only the
		// part before the dash; a delta of 0 asks for exact float equality.
		assertEquals(9.2f, rel.appVersion(), 0);
		assertEquals(8.53f, rel.getToolsVer(), 0);
		// The first stub is stopped before the field is replaced, because stop() in @After reaches
		// only the second one.
		stub.stop();
		// Without a space the label gives no application; without a dash the tools release is whole.
		stub = new GatewayStub(0, "CCRADMIN", "secret", "ATLAS", "8.54");
		rel = release();
		assertEquals("", rel.getAppName());
		assertEquals(0f, rel.appVersion(), 0);
		assertEquals(8.54f, rel.getToolsVer(), 0);
	}

	@Test
	public void aSessionSendsARawMessageAndRefusesABadURL() throws Exception {
		Session<SearchQuery> session = configure(stub.getURL()).buildSessionFactory().openSession();
		session.createService(SearchQuery.class);
		Source reply = session.invokeService(new RequestMessage("SearchQuery.xml",
				new String[] { "CCRADMIN", "secret", "ATL_OPEN_ORDERS" }).getMessage());
		assertFalse(new ResponseMessage(XMLUtils.convertSaxSourcetoDom(reply)).hasFault());
		// This replaces the configured URL; createService reads Configuration.getSoapURL on each
		// call, so the session opened earlier now fails.
		configure("no url");
		assertThrows(ServiceException.class, () -> session.createService(SearchQuery.class));
	}

	@Test
	public void aReplyWithoutStatusIsNoSuccess() throws Exception {
		// A plain JDK server on a free loopback port that answers every request with a RESPONSE
		// that has no STATUS, to show that both services return false rather than throw.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] reply = ("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<soapenv:Body><RESPONSE/></soapenv:Body></soapenv:Envelope>").getBytes();
			exchange.getResponseHeaders().set("Content-Type", "text/xml");
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		try {
			Configuration cfg = configure("http://127.0.0.1:" + server.getAddress().getPort() + "/PSIGW");
			Session<AddRecordsToTree> add = cfg.buildSessionFactory().openSession();
			assertFalse(add.createService(AddRecordsToTree.class).addRecordsToTree(new String[] { "A" }));
			Session<DeleteQuery> delete = cfg.buildSessionFactory().openSession();
			assertFalse(delete.createService(DeleteQuery.class).deleteQuery("Q"));
		} finally {
			// Stopped in finally so that a failed assertion does not leave the server running.
			server.stop(0);
		}
	}
}
