package com.drarirex.pt.ccr.qry.pub.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** 
 * Used to mark a class as a Request message.
 * 
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface PSRequest {
	/**
	 * Retained at runtime so it can be read by reflection.
	 */
	String type()  default "file";
	String name() default "" ;
}
