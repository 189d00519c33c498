package com.obvizo.mygoodbarber.listeners;

/**
 * Shared logged-in flag. It is read by background icon downloads, which stop fetching and
 * delivering once the user has logged out or the grid has gone to the background.
 */
public class LogoutEventListener {

	private static LogoutEventListener instance;

	/**
	 * volatile so download threads see a logout at once without locking.
	 */
	private volatile boolean loggedIn = false;

	private LogoutEventListener() {
	}

	/**
	 * synchronized so two threads calling together cannot create two instances.
	 */
	public static synchronized LogoutEventListener getInstance() {
		if (instance == null) {
			instance = new LogoutEventListener();
		}
		return instance;
	}

	public void login() {
		loggedIn = true;
	}

	public void logout() {
		loggedIn = false;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}
}
