/*
 * Contract used by the console client to load queries, publish them, read how many have started,
 * and register observers.
 */
package com.drarirex.pt.ccr.qry.pub.client;

import com.drarirex.pt.ccr.qry.pub.base.FileMgr;
import com.drarirex.pt.ccr.qry.pub.base.ServiceException;

import java.util.Observer;

public interface Publisher {

	public Publisher publishQueries(FileMgr.Query[] queries)
			throws ServiceException;

	public int getCurrentQuery();

	public FileMgr.Query[] getQueries() throws ServiceException;

	public void addObserver(Observer observer);

}
