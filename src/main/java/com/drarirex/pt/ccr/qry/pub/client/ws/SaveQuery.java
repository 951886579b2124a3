/*
 * Client for the query-save operation. It loads a query's definition through FileMgr.getCCRQuery
 * and sends it with the configured credentials in the SaveQuery.xml request. It reports whether
 * the reply carried a fault.
 */
package com.drarirex.pt.ccr.qry.pub.client.ws;

import com.drarirex.pt.ccr.qry.pub.atns.PSPortBinding;
import com.drarirex.pt.ccr.qry.pub.atns.PSWebService;
import com.drarirex.pt.ccr.qry.pub.base.Configuration;
import com.drarirex.pt.ccr.qry.pub.base.FileMgr;
import com.drarirex.pt.ccr.qry.pub.base.Log;
import com.drarirex.pt.ccr.qry.pub.base.PSMessage;
import com.drarirex.pt.ccr.qry.pub.base.PSRequest;
import com.drarirex.pt.ccr.qry.pub.base.PSService;
import com.drarirex.pt.ccr.qry.pub.base.RequestMessage;
import com.drarirex.pt.ccr.qry.pub.base.ResponseMessage;
import com.drarirex.pt.ccr.qry.pub.base.ServiceException;
import com.drarirex.pt.ccr.qry.pub.base.WSConfiguration;

@PSWebService(serviceNamespace = "urn:http://xmlns.oracle.com/Enterprise/Tools/services", serviceName = "QAS_QRY_SERVICE")
@PSPortBinding(portNamespace = "urn:http://xmlns.oracle.com/Enterprise/Tools/services", portName = "QAS_SAVE_QUERY_OPER", soapBinding = "QAS_SAVE_QUERY_OPER.VERSION_1")
@PSRequest(type = "file", name = "")
public class SaveQuery extends PSService {

	public SaveQuery(WSConfiguration config, String serviceURL) throws ServiceException {
		super(config, serviceURL);
	}

	/**
	 * qryName receives the query file from QryPublisher; the text from getCCRQuery, not the name,
	 * is what the request carries.
	 */
	public boolean saveQuery(String qryName) throws ServiceException {

		// The instance from createInstance is discarded before the static getCCRQuery call.
		FileMgr.createInstance();
		String query = FileMgr.getCCRQuery(qryName);
		PSMessage<ResponseMessage> message = this.invoke(new RequestMessage(
				"SaveQuery.xml", new String[] { Configuration.getUserName(),
						Configuration.getPassword(), query }));

		// Check for error
		boolean hasFault = message.hasFault();
		if (hasFault)
			Log.getLogger().severe(
					"Error saving query : " + qryName + ". "
							+ message.getError());
		// True means failure, the reverse of the STATUS-based services that return true on
		// success; QryPublisher reads true as an error and notifies observers.
		return hasFault;

	}

}
