/*
 * Client for the query-delete operation. It sends a query name with the configured credentials and
 * reads the STATUS element of the reply. QryPublisher calls it only after SearchQuery has found
 * that name on the server, and does not use the returned value.
 */
package com.drarirex.pt.ccr.qry.pub.client.ws;

import com.drarirex.pt.ccr.qry.pub.atns.PSPortBinding;
import com.drarirex.pt.ccr.qry.pub.atns.PSWebService;
import com.drarirex.pt.ccr.qry.pub.base.Configuration;
import com.drarirex.pt.ccr.qry.pub.base.DefNamespaceContext;
import com.drarirex.pt.ccr.qry.pub.base.PSMessage;
import com.drarirex.pt.ccr.qry.pub.base.PSRequest;
import com.drarirex.pt.ccr.qry.pub.base.PSService;
import com.drarirex.pt.ccr.qry.pub.base.RequestMessage;
import com.drarirex.pt.ccr.qry.pub.base.ResponseMessage;
import com.drarirex.pt.ccr.qry.pub.base.ServiceException;
import com.drarirex.pt.ccr.qry.pub.base.WSConfiguration;
import com.drarirex.pt.ccr.qry.pub.base.XMLUtils;

import org.w3c.dom.NodeList;

@PSWebService(serviceNamespace = "urn:http://xmlns.oracle.com/Enterprise/Tools/services", serviceName = "QAS_QRY_SERVICE")
@PSPortBinding(portNamespace = "urn:http://xmlns.oracle.com/Enterprise/Tools/services", portName = "QAS_QUERY_DELETE_OPER", soapBinding = "QAS_QUERY_DELETE_OPER.v1")
@PSRequest(type = "file", name = "")
public class DeleteQuery extends PSService {

	/**
	 * Only hands the configuration and service URL to PSService.
	 */
	public DeleteQuery(WSConfiguration config, String serviceURL)
			throws ServiceException {
		super(config, serviceURL);
	}

	/**
	 * Sends DeleteQuery.xml filled with user name, password and query name, in that order. Returns
	 * true only when the first STATUS text equals "Success" exactly; a reply without STATUS gives
	 * false.
	 */
	public boolean deleteQuery(String qryName) throws ServiceException {

		// Credentials are read from static Configuration getters at call time rather than from the
		// WSConfiguration given to the constructor.
		PSMessage<ResponseMessage> message = this.invoke(new RequestMessage(
				"DeleteQuery.xml", new String[] { Configuration.getUserName(),
						Configuration.getPassword(), qryName }));

		// STATUS is looked up unprefixed, at any depth in the reply, through a fresh
		// DefNamespaceContext.
		NodeList res = XMLUtils.queryDocument(message.getMessage().getNode(),
				"//STATUS", new DefNamespaceContext());

		return res.item(0) != null && res.item(0).getTextContent().equals("Success");
	}

}
