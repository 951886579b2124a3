/*
 * Builds one QryPublisher from the first Configuration passed; later calls return it and ignore
 * their argument.
 */
package com.drarirex.pt.ccr.qry.pub.client;

import com.drarirex.pt.ccr.qry.pub.base.Configuration;

public class PublisherFactory {

	private static Publisher pub = null;

	public static Publisher createPublisher(Configuration cfg) {

		if (null == pub) {
			pub = new QryPublisher(cfg);
		}

		return pub;
	}

}
