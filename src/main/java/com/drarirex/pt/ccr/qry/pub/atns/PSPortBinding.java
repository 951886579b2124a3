package com.drarirex.pt.ccr.qry.pub.atns;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 
 * This is annotation is required. It specifices the name for the JAXWS port element. Specifies the name and Target 
 * namespace for the JAXWS port element. Specifies the soap binding style for the JAXWS Port element.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface PSPortBinding {
	/**
	 * WSConfiguration.configure reads these at runtime: portNamespace and portName form the port
	 * QName, and soapBinding becomes the SOAP action.
	 */
	String portName() default "" ;
	String portNamespace()  default "" ;
	String soapBinding() default "" ;
	

}
