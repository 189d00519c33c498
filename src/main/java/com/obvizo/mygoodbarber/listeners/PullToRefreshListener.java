package com.obvizo.mygoodbarber.listeners;

/**
 * Implemented by each list screen so a pull gesture can start its own reload.
 */
public interface PullToRefreshListener {
	
	/**
	 * Method called to refresh the list
	 */
	public void refresh();
}
