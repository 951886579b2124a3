package com.drarirex.pt.ccr.qry.pub.base;

import javax.xml.transform.Source;

/**
 * 
 * Defines the contract that the SessionImpl class needs to honor.
 * 
 */
public interface Session<T> {

	/**
	 * Builds the endpoint and the qualified names from a service class's annotations and the given
	 * URL.
	 */
	public WSConfiguration getServiceMetaData(
			Class<? extends PSService> serviceClass, String soapURL)
			throws InvalidConfigurationException, ServiceException;
	
	public Source invokeService(Source source);
	
	public T createService(Class<T> serviceClass)  throws  ServiceException;
}
