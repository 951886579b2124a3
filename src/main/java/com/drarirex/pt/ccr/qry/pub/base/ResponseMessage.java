/*
 * Response message, built from a template like any PSMessage or, as PSService.invoke does, by
 * wrapping a converted DOM source.
 */
package com.drarirex.pt.ccr.qry.pub.base;

import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;

/**
 * PSResponse type
 * 
 */
public class ResponseMessage extends PSMessage<ResponseMessage> {

	public ResponseMessage(String request, String[] variables) throws ServiceException {
		super(request, variables);
	}

	public ResponseMessage(Source src) {
		this.message = (DOMSource) src;
	}

	
	
	
}
