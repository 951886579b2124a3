/*
 * Stand-in for the server's integration gateway listening connector, which can't be had here.
 * It is not the real server: a small SOAP 1.1 service on 127.0.0.1 (JDK only) that answers the
 * publisher's operations, told by the SOAPAction header, and keeps the saved queries and the tree
 * QUERY_TREE_CCR in memory while it runs. It prints one line a request.
 *
 * Start: java [-Dport=8000] [-Duser=CCRADMIN] [-Dpassword=ccradmin] [-Drelease="ATLAS 9.20"]
 *             [-Dtools=8.53-01] stubs/GatewayStub.java
 */
package stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Each request is parsed and must carry a Username and Password equal to the configured ones,
 * wherever they sit in the envelope, before it is routed by its SOAPAction to answer. Because
 * handle is synchronized, the query map and the tree change one request at a time. A refusal comes
 * back as HTTP 200 with STATUS Error. Refusals cover saving a name that exists, deleting one that
 * doesn't, or saving a query whose RCDNAME records were not first added through CCR_TREE_ADD_REC.
 * Bad credentials, unparsable XML or an unknown action become an HTTP 500 fault instead.
 */
public class GatewayStub {

	static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	// The namespaces the publisher's DefNamespaceContext binds to qryres and pre.
	static final String QRYRES = "urn:drarirex:ccr:queryresult";
	static final String PRE = "urn:drarirex:ccr:release";

	private final HttpServer server;
	private final String user, password, release, tools;
	/** The saved queries, each under the name its definition carries. */
	public final Map<String, Element> queries = new TreeMap<>();
	/** The records of the tree QUERY_TREE_CCR. */
	public final Set<String> tree = new TreeSet<>();

	public GatewayStub(int port, String user, String password, String release, String tools)
			throws IOException {
		this.user = user;
		this.password = password;
		this.release = release;
		this.tools = tools;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String getURL() {
		return "http://127.0.0.1:" + server.getAddress().getPort()
				+ "/PSIGW/DrariRexServiceListeningConnector";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		GatewayStub stub = new GatewayStub(Integer.getInteger("port", 8000),
				System.getProperty("user", "CCRADMIN"), System.getProperty("password", "ccradmin"),
				System.getProperty("release", "ATLAS 9.20"), System.getProperty("tools", "8.53-01"));
		System.out.println("Gateway stand-in at " + stub.getURL() + "\n  user " + stub.user
				+ ", password " + stub.password + ", release label \"" + stub.release
				+ "\", tools release " + stub.tools);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction"))
				.replace("\"", "");
		String body;
		int code = 200;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
			String who = text(request, "Username");
			if (!user.equals(who) || !password.equals(text(request, "Password")))
				throw new SecurityException("Invalid user ID or password for user " + who);
			body = answer(action, request);
		} catch (Exception e) {
			System.out.println(action + ": fault: " + e.getMessage());
			code = 500;
			body = "<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>"
					+ escape(e.toString()) + "</faultstring><detail><ERROR>"
					+ escape(e.getMessage()) + "</ERROR></detail></soapenv:Fault>";
		}
		byte[] reply = ("<soapenv:Envelope xmlns:soapenv=\"" + SOAP + "\"><soapenv:Body>" + body
				+ "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(code, reply.length);
		exchange.getResponseBody().write(reply);
		exchange.close();
	}

	private String answer(String action, Document request) {
		String name = text(request, "QueryName");
		switch (action) {
		case "QAS_EXECUTEQRYSYNC.VERSION_1":
			System.out.println(action + ": release label \"" + release + "\", tools " + tools);
			return reply("Success", "<pre:RELEASELABEL xmlns:pre=\"" + PRE + "\">" + escape(release)
					+ "</pre:RELEASELABEL><pre:TOOLSREL xmlns:pre=\"" + PRE + "\">" + escape(tools)
					+ "</pre:TOOLSREL>");
		case "CCR_TREE_ADD_REC.v1":
			NodeList records = request.getElementsByTagName("RECORD");
			for (int i = 0; i < records.getLength(); i++)
				tree.add(records.item(i).getTextContent());
			System.out.println(action + ": QUERY_TREE_CCR holds " + tree);
			return reply("Success", "");
		case "QAS_LISTQUERY.VERSION_1":
			System.out.println(action + ": " + name + (queries.containsKey(name) ? " found" : " not found"));
			return reply("Success", queries.containsKey(name) ? "<qryres:QueryName xmlns:qryres=\""
					+ QRYRES + "\">" + escape(name) + "</qryres:QueryName>" : "");
		case "QAS_QUERY_DELETE_OPER.v1":
			if (queries.remove(name) == null)
				return refuse(action, "Query " + name + " does not exist");
			System.out.println(action + ": deleted " + name);
			return reply("Success", "");
		case "QAS_SAVE_QUERY_OPER.VERSION_1":
			if (queries.containsKey(name))
				return refuse(action, "Query " + name + " exists already");
			NodeList used = request.getElementsByTagName("RCDNAME");
			for (int i = 0; i < used.getLength(); i++)
				if (!tree.contains(used.item(i).getTextContent()))
					return refuse(action, "Record " + used.item(i).getTextContent() + " of query "
							+ name + " is not in tree QUERY_TREE_CCR");
			queries.put(name, (Element) request.getElementsByTagName("QUERY").item(0));
			System.out.println(action + ": saved " + name);
			return reply("Success", "");
		default:
			throw new IllegalArgumentException("Unknown operation " + action);
		}
	}

	private String refuse(String action, String why) {
		System.out.println(action + ": refused: " + why);
		return reply("Error", "<INFO_MESSAGE>" + escape(why) + "</INFO_MESSAGE>");
	}

	private static String reply(String status, String content) {
		return "<RESPONSE><STATUS>" + status + "</STATUS>" + content + "</RESPONSE>";
	}

	private static String text(Document doc, String localName) {
		Node node = doc.getElementsByTagNameNS("*", localName).item(0);
		return node == null ? null : node.getTextContent();
	}

	private static String escape(String text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;");
	}
}
