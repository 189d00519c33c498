package com.obvizo.mygoodbarber.datamodels;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Number of pushes sent in a period, under "result".
 */
public class PushCount {

	/**
	 * A long read from "result"; a missing value leaves 0.
	 */
	@JsonProperty("result")
	private long result;

	public long getResult() {
		return result;
	}

	public void setResult(long result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "PushCount [result=" + result + "]";
	}
}
