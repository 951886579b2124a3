package com.drarirex.pt.ccr.qry.pub.base;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * The Archive provides methods to retrieve resources from the packaged .jar.
 * 
 * All resources (Service META-INF, Web Service , Query definitions and SOAP 
 * templates are packaged together into one .jar.
 * 
 */
public class Archive {

	private String pathName = null;
	private static final String QUERIES = "queries.jar";

	
	public  Archive()  throws IOException{
	}

	
	
	/**
	 * 
	 * @param fileName
	 *            -- Path of the resource that needs to be retrieved
	 * @return - Retrieves the specified document from the class path
	 * @throws Exception
	 */
	public Document getDocumentFromArchive(String fileName) throws Exception {
	
		
		Log.getLogger().fine("Tring to read : "+ fileName);
		
		if (fileName == null) {
			throw new Exception("Null pathName or fileName:"
					+ fileName, null);
		}

		// The resource is looked up through the class loader, so fileName is a class-path path
		// such as query/config/ccrpub.xml, not a file-system path.
		InputStream is =  this.getClass().getClassLoader().getResourceAsStream(fileName);
		// Fall back to the upper-case extension
		if (null  == is) 
			is =  this.getClass().getClassLoader()
					.getResourceAsStream(fileName.replace(".xml", ".XML"));
		
		
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		Document aDocument = null;
		try {
			builder = builderFactory.newDocumentBuilder();
			// If neither lookup finds the resource, is is null, parse fails, and the catch below
			// rethrows it as an Exception.
			aDocument = builder.parse(is);
			is.close();
			return aDocument;
		} catch (Exception e) {
			Log.getLogger()
					.log(Level.SEVERE,
							"Unable to parse file: " + fileName
									+ " from " + QUERIES,e);
							throw new Exception("Unable to parse file: " + fileName, e);
					
		}
		

	
	}
	
	/**
	 * 
	 * @param fileName -- Path of the resource in the class path
	 * @return -- returns the file as a string.
	 */
	public String readFileFromArchive(String fileName) {
		
		// Any failure, including a missing resource, is logged and turns into a null return.
		try {
			
			InputStream is = this.getClass().getClassLoader().getResourceAsStream(fileName);
			byte [] data = is.readAllBytes();
			String content = new String(data);
			is.close();
			return content;
			
		} catch (IOException e) {
			Log.getLogger()
					.log(Level.SEVERE,
							"Unable to read file: " + fileName
									+ " from " + QUERIES,e);
		} catch (Exception e) {
			Log.getLogger()
					.log(Level.SEVERE,
							"Unable to read file: " + fileName
									+ " from " + QUERIES,e);
		}
		
		return null;
	}

	
	
	
	
	public static void main(String [] args) {
		try {
			
			
			String test = "8.80.01.324";
			
			System.out.println (test.substring(0,4));
			
			
			
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
