/*
 * Client for the query-list operation, used as an existence check. It sends a query name with the
 * configured credentials and looks for QueryName elements in the reply. QryPublisher uses the
 * answer to decide whether to delete before saving.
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
@PSPortBinding(portNamespace = "urn:http://xmlns.oracle.com/Enterprise/Tools/services", portName = "QAS_LISTQUERY_OPER", soapBinding = "QAS_LISTQUERY.VERSION_1")
@PSRequest(type = "file", name = "")
public class SearchQuery extends PSService {

	public SearchQuery(WSConfiguration config, String serviceURL) throws ServiceException {
		super(config, serviceURL);
	}

	/**
	 * The name is the third value in the SearchQuery.xml request, after user name and password.
	 */
	public boolean isQueryExists(String qryName) throws ServiceException {

		PSMessage<ResponseMessage> message = this.invoke(new RequestMessage(
				"SearchQuery.xml", new String[] { Configuration.getUserName(),
						Configuration.getPassword(), qryName }));

		// The qryres prefix is resolved through DefNamespaceContext; a reply with no QueryName
		// element at any depth counts as absent.
		NodeList res = XMLUtils.queryDocument(message.getMessage().getNode(),
				"//qryres:QueryName", new DefNamespaceContext());

		// One or more matches give true; zero gives false.
		return res.getLength() > 0;

	}
}
