/*
 * Turns a service class into a live instance. createService reads the SOAP URL from Configuration
 * at call time, builds a WSConfiguration for the class, and calls the class's (WSConfiguration,
 * String) constructor reflectively. It keeps the result as a PSService so invokeService can send
 * through its sourceDispatch, so invokeService needs a successful createService first.
 */
package com.drarirex.pt.ccr.qry.pub.base;

import java.lang.reflect.InvocationTargetException;

import javax.xml.transform.Source;

/**
 * Builds a service wrapper from its annotations and the configured SOAP URL, and sends raw
 * messages through the dispatch of the service it created.
 */
public class SessionImpl<T> implements Session<T> {

	private PSService service = null;

	public WSConfiguration getServiceMetaData(
			Class<? extends PSService> serviceClass, String soapURL)
			throws InvalidConfigurationException, ServiceException {
		return WSConfiguration.configure(serviceClass, soapURL);
	}

	public Source invokeService(Source source) {
		return service.sourceDispatch.invoke(source);
	}

	public T createService(Class<T> serviceClass) throws ServiceException {
		String soapURL = Configuration.getSoapURL();
		try {
			T svc = serviceClass.getConstructor(WSConfiguration.class, String.class).newInstance(
					getServiceMetaData(serviceClass.asSubclass(PSService.class), soapURL), soapURL);
			service = (PSService) svc;
			return svc;
		} catch (InvocationTargetException e) {
			// ServiceException logs in its constructor, so the cause is rethrown as it is;
			// wrapping it would log the message twice.
			if (e.getCause() instanceof ServiceException)
				throw (ServiceException) e.getCause();
			throw new ServiceException(e.getCause().getMessage(), e.getCause());
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

}
