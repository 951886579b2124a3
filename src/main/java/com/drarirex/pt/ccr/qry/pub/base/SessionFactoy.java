/*
 * Hands out a new SessionImpl on each openSession call.
 */
package com.drarirex.pt.ccr.qry.pub.base;

public class SessionFactoy {

	
	public Session openSession() {
		return new SessionImpl<>();
	}
}
