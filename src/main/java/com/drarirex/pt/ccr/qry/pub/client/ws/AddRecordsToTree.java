/*
 * Client for the tree-record operation. It wraps each record name in RECORD tags and sends the
 * configured user name, password and that XML through the AddRecord.xml request. The first STATUS
 * element of the reply decides the result.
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

@PSWebService(serviceNamespace = "urn:http://xmln.oracle.com/enterprise/tools/service/PT_CCR_QUERY.1", serviceName = "PT_CCR_QUERY")
@PSPortBinding(portNamespace = "urn:http://xmln.oracle.com/enterprise/tools/service/PT_CCR_QUERY.1", portName = "CCR_TREE_ADD_REC", soapBinding = "CCR_TREE_ADD_REC.v1")
@PSRequest(type = "file", name = "")
public class AddRecordsToTree extends PSService {

	/**
	 * Only hands the configuration and service URL to PSService.
	 */
	public AddRecordsToTree(WSConfiguration config, String serviceURL)
			throws ServiceException {
		super(config, serviceURL);

	}

	public boolean addRecordsToTree(String[] records) throws ServiceException {
		// Names go in as given with no separator, e.g. {"A","B"} gives
		// "<RECORD>A</RECORD><RECORD>B</RECORD>"; an empty array sends an empty string.
		String req = "";
		for (String rec : records) {
			req += "<RECORD>" + rec + "</RECORD>";
		}

		// Credentials come from the static Configuration getters, not from the WSConfiguration
		// passed to the constructor.
		PSMessage<ResponseMessage> message = this.invoke(new RequestMessage(
				"AddRecord.xml" , new String[] { Configuration.getUserName(),
						Configuration.getPassword(), req }));

		// The //STATUS path matches a STATUS element at any depth, so item(0) is the first in
		// document order.
		NodeList res = XMLUtils.queryDocument(message.getMessage().getNode(),
				"//STATUS", new DefNamespaceContext());

		// Returns true only when the first STATUS text equals "Success" exactly, with
		// case-sensitive matching; a reply without STATUS gives false.
		return res.item(0) != null && res.item(0).getTextContent().equals("Success");

	}

}
