package com.drarirex.pt.ccr.qry.pub.base;

import java.text.MessageFormat;

import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base Class or handling all message related activities..
 * 
 * All messages need to extend this class.
 * 
 */
public abstract class PSMessage<T> {

	/**
	 * The constructors or subclasses set this. It stays null after the no-argument constructor.
	 */
	protected DOMSource message = null;
	
   /**
	*  enum to be set on the message so that it is transformed appropriately.
	*
	*/
	public  enum type {PAYLOAD, MESSAGE};
	
	
	public DOMSource getMessage() {
		return this.message;
	}
	
	/**
	 * Constructor to build a message object
	 * 
	 * @param request
	 *            -- Name of the template file
	 * @param variables
	 *            -- Values substituted into the template placeholders
	 */
	public PSMessage(String request, String... variables) throws ServiceException {
		// Makes sure the shared FileMgr and its home exist before the template is read.
		FileMgr.createInstance();
		String message =  FileMgr.getWSReqTemplate(request);
		// Placeholders {0}, {1}… take variables in order, e.g. <a>{0}</a> with X gives <a>X</a>.
		// MessageFormat treats single quotes as escapes, so a literal apostrophe in a template
		// must be doubled.
		if (null != variables) {			 
			message = makeMessage (message, variables);
		}
		// stringToDom throws if the text does not parse.
		this.message = new DOMSource(XMLUtils.stringToDom(message));
	}

	public PSMessage() {
	}
	
	
	
	
	
	/**
	 * Returns the object as an xml string.
	 */
	public String getMessageAsString() {
		// A message built here holds the Document itself, which has no owner document.
		Node node = message.getNode();
		return XMLUtils.xmlToString(node instanceof Document ? (Document) node
				: node.getOwnerDocument());
	
		
	}
	

    private String makeMessage(String message, String... arguments) {
    	  return MessageFormat.format(message,  (Object[])arguments);
    }
   
	/**
	 * There is no fault only when the first STATUS element anywhere reads exactly Success. A
	 * missing STATUS or a null result counts as a fault.
	 */
	public boolean hasFault() {
		NodeList res = XMLUtils
				.queryDocument(message.getNode(),
						"//STATUS", new DefNamespaceContext());
		if (res != null
				&& res.getLength() > 0
				&& res.item(0) != null
				&& res.item(0).getTextContent()
						.equals("Success")) {
			
			// No fault
			return false;
		} 
		return true;
	}
	
	/**
	 * Returns the text of the first INFO_MESSAGE, or an empty string when there is none.
	 */
	public String getError() {
		NodeList res = XMLUtils
		.queryDocument(message.getNode(),
				"//INFO_MESSAGE", new DefNamespaceContext());
		if (res != null
				&& res.getLength() > 0
				&& res.item(0) != null
				&& res.item(0).getTextContent() != null) {
		
	    return res.item(0).getTextContent();	
		
	}
	
	return "";
	}
	
} // end class
