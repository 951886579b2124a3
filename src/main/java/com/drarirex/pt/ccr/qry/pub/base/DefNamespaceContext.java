package com.drarirex.pt.ccr.qry.pub.base;

import java.util.Iterator;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

/**
 * Binds the prefixes used in the XPath queries: qryres for the query-list response and pre for
 * the executed-query response. Names without a prefix stay in no namespace.
 */
public class DefNamespaceContext implements NamespaceContext {

	public static final String QRYRES = "urn:drarirex:ccr:queryresult";
	public static final String PRE = "urn:drarirex:ccr:release";

	public String getNamespaceURI(String prefix) {
		if ("qryres".equals(prefix))
			return QRYRES;
		if ("pre".equals(prefix))
			return PRE;
		return XMLConstants.NULL_NS_URI;
	}

	public String getPrefix(String namespaceURI) {
		return null;
	}

	public Iterator<String> getPrefixes(String namespaceURI) {
		return null;
	}

}
