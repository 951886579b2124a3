/*
 * Client for the query-execution operation, used to read the server's release data. The request
 * carries only the configured credentials. The reply's RELEASELABEL is split into application name
 * and version, and TOOLSREL supplies the tools release. All three are returned as a Release, whose
 * getters turn the version strings into Float values with 0.0 as the fallback.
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
@PSPortBinding(portNamespace = "urn:http://xmlns.oracle.com/Enterprise/Tools/services", portName = "QAS_EXECUTEQRYSYNC_OPER", soapBinding = "QAS_EXECUTEQRYSYNC.VERSION_1")
@PSRequest(type = "file", name = "")
public class WSGetReleaseLabel extends PSService {

	public WSGetReleaseLabel(WSConfiguration config, String serviceURL) throws ServiceException {
		super(config, serviceURL);
	}

	/**
	 * 
	 * @return Release Release instance that contains application name , version
	 *         and tools version
	 * @throws ServiceException 
	 */
	public Release getReleaseLabel() throws ServiceException {

		NodeList res;
		String result="";
		
		PSMessage<ResponseMessage> message = this.invoke(new RequestMessage("ExecuteQry.xml", 
				new String[]{Configuration.getUserName(), Configuration.getPassword()}));
		
		// Two empty strings are the default, so a missing label or one without a space yields an
		// empty name and version.
		String[] appRes=new String[]{"",""};
		res = XMLUtils.queryDocument(message.getMessage().getNode(),
				"//pre:RELEASELABEL", new DefNamespaceContext());
		
			if (null != res && res.item(0)!=null)
				result = res.item(0).getTextContent();
			// Needs a space after the first character; "APP 9.20" splits into "APP" and "9.20".
			// Any further words are ignored, since only the first two parts are used.
			if(result!=null && result.indexOf(" ")>0)
				appRes = result.split(" ");

		res = XMLUtils.queryDocument(message.getMessage().getNode(),
				"//pre:TOOLSREL", new DefNamespaceContext());
	
			if (null != res && res.item(0)!=null)
				result = res.item(0).getTextContent();

		return new Release(appRes[0], appRes[1], result);

	}

	/**
	 * Inner, not static, so each Release is tied to a WSGetReleaseLabel; its constructor is
	 * package-private.
	 */
	public class Release {
		private String appName;
		private String appVersion;
		private String toolsVer;

		Release(String appNme, String appVer, String toolVer) {
			appName = appNme;
			appVersion = appVer;
			toolsVer = toolVer;
		}

		public String getAppName() {
			return appName;
		}

		/**
		 * Null or empty gives 0.0 without parsing.
		 */
		public Float appVersion() {
			Float ver = new Float(0);

			if (null == appVersion || appVersion.equals(""))
				return ver;

			try {
				// Parses at most the first four characters, so "9.20.1" gives 9.2 and "9.4" gives
				// 9.4. A non-numeric string throws, and the result stays 0.0.
				ver = new Float(appVersion.substring(0, Math.min(4, appVersion.length())));
			} catch (Exception fe) {

			}
			return ver;
		}

		/**
		 * "8.50-903" gives 8.5. Without a dash after the first character the whole string is
		 * parsed, so "8.50" gives 8.5. Null, empty or non-numeric text throws inside the try and
		 * returns 0.0.
		 */
		public Float getToolsVer() {

			try {
				if (null == toolsVer || toolsVer.equals("") || toolsVer.indexOf("-")<=0) return new Float(toolsVer);
				
				return new Float(toolsVer.split("-")[0]);
			} catch (Exception e) {
				return new Float(0);
			}

		}

	}
}
