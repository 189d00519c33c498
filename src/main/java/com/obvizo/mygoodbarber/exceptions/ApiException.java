/*
 * Checked exception carrying a status value; the only status defined is not found.
 */
package com.obvizo.mygoodbarber.exceptions;

public class ApiException extends Exception {

	private Status status;
	
	public enum Status {
		NOT_FOUND
	}
	
	public ApiException(Status status) {
		this.status = status;
	}
	
	public Status getStatus() {
		return status;
	}
}
