package com.drarirex.pt.ccr.qry.pub.base;

import java.text.MessageFormat;

import javax.xml.transform.dom.DOMSource;

/**
 * PSRequest type. This message cntains methods specific to 
 * intiialization infroamtion from a template
 * 
 */
public class RequestMessage extends PSMessage <RequestMessage>{
	
	public RequestMessage (String request, String[] variables) throws ServiceException {
		super (request, variables);
	}
	
	/**
	 *  For every get (is for  search 'WHERE' clause) create a one to one mapping 
	 *  between the query  and a name value pair. There after set it in the request object
	 *  
	 * @param variables
	 */
	public void setContext(String... variables) throws ServiceException {		
		// The current message is serialised, formatted again and reparsed. MessageFormat leaves a
		// {n} that has no argument untouched, so placeholders left open by the constructor can be
		// filled here; apostrophes and other braces already in the message are quoted first.
		message = transform (variables);
	}
	

	
	  /**
	 * Populates the placeholders in the current message with the runtime values
	 * @param arguments - context specific data.
	 */
	private DOMSource transform(String... arguments) throws ServiceException {

		  return new DOMSource ( XMLUtils.stringToDom (makeMessage (getMessageAsString()
				  .replace("'", "''").replaceAll("\\{(?!\\d+\\})", "'{'"), arguments)));
	   }
    
	
	private String makeMessage(String message, String... arguments) {
  	  return MessageFormat.format(message,  (Object[])arguments);
  }
	
	    
}
