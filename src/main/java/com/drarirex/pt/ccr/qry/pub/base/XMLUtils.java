/*
 * Static helpers that parse XML from files or strings, run XPath queries, serialise DOM trees back
 * to text and copy any Source into a DOM tree. PSMessage, RequestMessage, FileMgr and PSService
 * use them to move messages between text and DOM. Each call creates its own factory, parser or
 * transformer, so no state is shared between calls. stringToDom throws a ServiceException on
 * failure, while readFileCreateDocument, queryDocument, xmlToString, readXMLAsString and
 * convertSaxSourcetoDom return null.
 */
package com.drarirex.pt.ccr.qry.pub.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLUtils {

	/**
	 * Reads in filename and returns first element top level node
	 * 
	 * @param filename
	 * @return
	 */
	public static Element readXMLFile(String filename) {

		Document doc = readFileCreateDocument(filename);
		// When readFileCreateDocument returned null after a failed read, this throws
		// NullPointerException.
		return doc.getDocumentElement();
	}

	/**
	 * Reads in a file and constructs a Document from it
	 * 
	 * @param filename
	 * @return
	 */
	public static Document readFileCreateDocument(String filename) {
		Document xml = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			factory.setValidating(false);
			// Namespace-aware parsing keeps namespace URIs on the nodes, so prefixed XPath queries
			// resolved through a NamespaceContext can match them.
			factory.setNamespaceAware(true);
			DocumentBuilder parser = factory.newDocumentBuilder();

			xml = parser.parse(new File(filename));
		} catch (Exception e) {
			System.out.println("Couldnt read file " + filename + " " + e);
		}

		return xml;
	}

	/**
	 * @param doc
	 * @param xpathExp
	 * @param context
	 * @return the matching nodes, or null if the expression is invalid
	 */

	public static NodeList queryDocument(Object doc,
			String xpathExp, NamespaceContext context) {

		XPathFactory factory = XPathFactory.newInstance();
		XPath xpath = factory.newXPath();

		try {
			// The context resolves the prefixes used in xpathExp. doc may be a Document or any
			// Node, and an expression starting with // searches from the root of the tree that
			// contains it.
			xpath.setNamespaceContext(context);
			XPathExpression expr = xpath.compile(xpathExp);
			// NODESET evaluation returns a NodeList, which is empty rather than null when nothing
			// matches.
			return (NodeList) expr.evaluate(doc,
					XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			new ServiceException(e.getMessage(), e);
			return null;
		}
	}

	public static Document stringToDom(String xmlSource) throws ServiceException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			factory.setValidating(false);
			factory.setNamespaceAware(true);
			DocumentBuilder parser = factory.newDocumentBuilder();
			// Any configuration, parse or read failure is thrown as a ServiceException.
			return parser.parse(new InputSource(new StringReader(xmlSource)));
		} catch (ParserConfigurationException e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (SAXException e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (IOException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	public static String xmlToString(Document doc) {

		try {

			// Only the document element is serialised, so a comment or processing instruction
			// outside it is dropped. The default Transformer also writes an XML declaration at the
			// start.
			Source source = new DOMSource(doc.getDocumentElement());
			StringWriter stringWriter = new StringWriter();
			Result result = new StreamResult(stringWriter);
			TransformerFactory factory = TransformerFactory.newInstance();
			Transformer transformer = factory.newTransformer();
			transformer.transform(source, result);
			return stringWriter.getBuffer().toString();
		} catch (TransformerConfigurationException e) {
			new ServiceException(e.getMessage(), e);
		} catch (TransformerException e) {
			new ServiceException(e.getMessage(), e);
		}
		// Reached only when the transform failed, so callers get null.
		return null;

	}

	/**
	 * Read XML file in as String
	 * 
	 * @param file
	 * @return
	 */
	public static String readXMLAsString(String file) {
		try {
			InputStream is = new FileInputStream(file);
			byte[] data = is.readAllBytes();
			// new String(data) decodes with the platform default charset, not the encoding the XML
			// declares.
			String content = new String(data);
			is.close();
			return content;
		} catch (IOException e) {
			new ServiceException(e.getMessage(), e);
			return null;

		}
	}

	public static void printSourceToConsole(Source source) {
		try {

			System.out.println("\n=============================XML Received from Server =========================================");
			// Use the DOM implementation to write
			// a textual representation of the XML tree.
			TransformerFactory factory = TransformerFactory.newInstance();

			Transformer transformer = factory.newTransformer();

			DOMResult result = new DOMResult();
			// The source is first copied into a DOM tree, then handed to printNodeToConsole, which
			// prints its own banner before the XML.
			transformer.transform(source, result);

			printNodeToConsole(result.getNode());
			System.out.println("\n======================================================================");
		} catch (Exception e) {
			// Failures are printed rather than thrown, so a failed transform does not reach the
			// caller.
			System.out.println(e);
		}

	}
	
	public static void printNodeToConsole(Node node) {
		try {

			System.out.println("\n=============================XML Received from Server =========================================");
			// Use the DOM implementation to write
			// a textual representation of the XML tree.
			TransformerFactory factory = TransformerFactory.newInstance();

			Transformer transformer = factory.newTransformer();

			// An identity transform writes the node as text straight to standard output.
			transformer.transform(new DOMSource (node), new StreamResult (System.out));

			System.out.println("\n======================================================================");
		} catch (Exception e) {
			System.out.println(e);
		}

	}
	/**
	 * An identity transform into an empty DOMResult creates a new Document as its node, which
	 * PSMessage.getMessageAsString then serialises directly.
	 */
	public static DOMSource convertSaxSourcetoDom (Source source) {
		try {
			
		
			// Transform the source into a DOM tree.
			TransformerFactory factory = TransformerFactory.newInstance();

			Transformer transformer = factory.newTransformer();

			DOMResult result = new DOMResult();
			transformer.transform(source, result);

			return new DOMSource (result.getNode());
			
	} catch (Exception e) {
		System.out.println(e);
	}
	
	// Any conversion failure is printed and yields null, which PSService.invoke passes on into a
	// ResponseMessage.
	return null;

}
	
	
}
