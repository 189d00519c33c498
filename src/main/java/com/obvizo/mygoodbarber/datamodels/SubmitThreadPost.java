/*
 * Plain holder for an outgoing support message, filled through setters and read through getters by
 * the code that sends it. No field is checked or defaulted here, so each one is null or 0 until it
 * is set. toString gives a one-line summary for logs.
 */
package com.obvizo.mygoodbarber.datamodels;

/**
 * A support message to send: a new thread (id "0") or a reply, with an optional JPEG attachment.
 */
public class SubmitThreadPost {

	private String idThread;
	private String sujet;
	private String message;
	private long idUser;
	private String idWebzine;
	/**
	 * setAttachement stores the caller's array itself and getAttachement returns that same array,
	 * so later changes to the array by the caller show here; null means no attachment.
	 */
	private byte[] attachement;
	private String filename;

	public String getIdThread() {
		return idThread;
	}

	public void setIdThread(String idThread) {
		this.idThread = idThread;
	}

	public String getSujet() {
		return sujet;
	}

	public void setSujet(String sujet) {
		this.sujet = sujet;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getIdUser() {
		return idUser;
	}

	public void setIdUser(long idUser) {
		this.idUser = idUser;
	}

	public String getIdWebzine() {
		return idWebzine;
	}

	public void setIdWebzine(String idWebzine) {
		this.idWebzine = idWebzine;
	}

	public byte[] getAttachement() {
		return attachement;
	}

	public void setAttachement(byte[] attachement) {
		this.attachement = attachement;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	@Override
	public String toString() {
		// The attachment is shown as its byte count, e.g. "2048 bytes", or as "none" when null,
		// rather than as its contents.
		return "SubmitThreadPost [idThread=" + idThread + ", sujet=" + sujet + ", message=" + message
				+ ", idUser=" + idUser + ", idWebzine=" + idWebzine + ", attachement="
				+ (attachement == null ? "none" : attachement.length + " bytes")
				+ ", filename=" + filename + "]";
	}
}
