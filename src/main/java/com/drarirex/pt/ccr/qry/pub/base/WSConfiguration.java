/*
 * Bundle of endpoint settings that can only be built through configure. configure reads the
 * PSWebService and PSPortBinding annotations on a service class together with the given SOAP URL.
 * PSService then reads the names and the SOAP action through the getters.
 */
package com.drarirex.pt.ccr.qry.pub.base;

import com.drarirex.pt.ccr.qry.pub.atns.PSPortBinding;
import com.drarirex.pt.ccr.qry.pub.atns.PSWebService;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;

public class WSConfiguration {

	private WSConfiguration() {
	}

	private WSConfiguration(URL serviceEndpoint, 
			QName serviceName, 
			QName portName, final String soapAction) {
		service = serviceName;
		port = portName;
		this.soapAction = soapAction;
		serviceURI = serviceEndpoint;
	}

	private URL serviceURI = null;
	private QName service = null;
	private QName port = null;
	private String soapAction;

	public static WSConfiguration configure(Class<? extends PSService> service, String soapURL)
			throws InvalidConfigurationException, ServiceException {
		
		// Both annotations must be on the class. getAnnotation returns null otherwise, and the
		// calls below would then throw NullPointerException rather than ServiceException.
		PSWebService svcConf = service.getAnnotation(PSWebService.class);
		PSPortBinding bindConf = service.getAnnotation(PSPortBinding.class);
		try {
			// The port binding's soapBinding value is what becomes the SOAP action here.
			return new WSConfiguration(new URL(soapURL), new QName(svcConf
					.serviceNamespace(), svcConf.serviceName()), new QName(
					bindConf.portNamespace(),
					bindConf.portName()), bindConf.soapBinding());
		} catch (MalformedURLException e) {
			throw new ServiceException (e.getMessage(), e);
		}

	}

	public URL getServiceURI() {
		return serviceURI;
	}

	public QName getService() {
		return service;
	}

	/**
	 * @return the port
	 */
	public QName getPort() {
		return port;
	}

	/**
	 * @return the soapAction
	 */
	public String getSoapAction() {
		return soapAction;
	}
	

}
