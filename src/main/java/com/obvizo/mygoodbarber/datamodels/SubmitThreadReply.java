package com.obvizo.mygoodbarber.datamodels;

/**
 * Answer to a support message: "stat" is "ok" and "status" is "created" when it was saved.
 */
public class SubmitThreadReply {

	/**
	 * Success needs both fields: stat "ok" and status "created". A "ok" stat alone is not enough.
	 */
	private String stat;
	private String status;

	public String getStat() {
		return stat;
	}

	public void setStat(String stat) {
		this.stat = stat;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "SubmitThreadReply [stat=" + stat + ", status=" + status + "]";
	}
}
