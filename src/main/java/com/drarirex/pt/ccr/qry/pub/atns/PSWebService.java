package com.drarirex.pt.ccr.qry.pub.atns;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 
 * This is annotation is required. It specifices the name for the JAXWS Service element. Specifies the name and Target 
 * namespace for the JAXWS Service element. Specifies the name and target for the Port element. Specifies the soap binding 
 * style for the JAXWS Port element.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface PSWebService {
	/**
	 * WSConfiguration.configure reads serviceName and serviceNamespace from here. The port values
	 * come from PSPortBinding. An empty namespace means no namespace.
	 */
	String serviceName() default "" ;
	String serviceNamespace()  default "" ;
	String portName()  default "" ;
	String portNamespace()  default "" ;
	String soapBinding()  default "" ;
}
