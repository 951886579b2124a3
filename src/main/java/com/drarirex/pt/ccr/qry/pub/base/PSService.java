/*
 * Base for SOAP service clients. The configuring constructor builds a JAX-WS Service and a
 * message-mode Dispatch for one endpoint from a WSConfiguration and a URL. invoke then sends a
 * request message's DOM source through that Dispatch and wraps the reply as a ResponseMessage. The
 * no-argument constructor leaves the dispatch null, so invoke needs an instance built with the
 * configuring constructor.
 */
package com.drarirex.pt.ccr.qry.pub.base;

import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.transform.Source;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;
import javax.xml.ws.soap.SOAPBinding;
import javax.xml.ws.soap.SOAPFaultException;

/**
 * Abstract class that serves as the base class for all PeopelSoft Web services.
 * 
 * All Services should extend this class
 * 
 */
public abstract class PSService {
	
   	private Service service = null;
    protected Dispatch<Source> sourceDispatch = null;
	
	public PSService() {
	}

	public PSService(WSConfiguration config, final String serviceURL )
			throws ServiceException {

		try {
			service = Service.create(config.getPort());

			service.addPort(config.getService(), SOAPBinding.SOAP11HTTP_BINDING,
					serviceURL);

			
			
			// MESSAGE mode means the Source sent and received is the whole SOAP envelope, so
			// request templates must hold the envelope and not only the body payload.
			sourceDispatch = service.createDispatch(
					config.getService(), Source.class, Service.Mode.MESSAGE);

			Map<String, Object> rc = sourceDispatch
					.getRequestContext();
			// SOAPACTION_USE_PROPERTY must be true for the SOAPACTION_URI_PROPERTY value to be
			// sent with the request.
			rc.put(BindingProvider.SOAPACTION_USE_PROPERTY, Boolean.TRUE);
			rc.put(BindingProvider.SOAPACTION_URI_PROPERTY,
					config.getSoapAction());
		} catch (Exception e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	
	
	
	/**
	 * Executes the invoke method on a jaxws Dispatch object
	 * 
	 * @param request
	 *            the request message to be passed to the Dispatch object
	 * 
	 * @return XML response
	 * @throws ServiceException
	 */
	public ResponseMessage invoke(RequestMessage request)
			throws ServiceException {

		try {

			Source src = sourceDispatch.invoke(request.getMessage());
			// The reply is copied into a DOM tree so that hasFault and getError can query it with
			// XPath.
			return new ResponseMessage (XMLUtils.convertSaxSourcetoDom(src));
			
		} catch (SOAPFaultException e) {
			// catch error related to invoking a service
			String message = "";
			message += "\n-------------------------------------------------------\n";
			Iterator <QName> ports = service.getPorts();
			while (ports.hasNext()) {
				message += "Service:" + ports.next().getLocalPart() + "\n";
			}
			message += "Operation:" + service.getServiceName().getLocalPart()+ "\n";
			// The fault text is the text of the detail's first child when there is one; otherwise
			// it is the exception's own message.
			message += "Soap fault: "
					+ ((e.getFault().getDetail() == null 
							|| e.getFault().getDetail().getFirstChild()  == null) ? e.getMessage() :
					e.getFault().getDetail().getFirstChild().getTextContent()) + "\n";
			message += "Please verify whether the service operations are published ";
			message += "and you have CCR publisher privileges to invoke them.\n";
			message += "-------------------------------------------------------\n";

			throw new ServiceException(message, e);
		} 
		catch (Exception e) {
		
		    String message =e.getMessage();
		    // An unknown host is reported with a labelled message, while every other failure keeps
		    // its own message.
		    if (e instanceof UnknownHostException) {
		    	message = "Unknown Host: " + e.getMessage() + "\n";

		    }
		   
			throw new ServiceException(message, e);
		}

	}

}
