/*
 * Jackson fills err, stat and result from the answer body. Any key missing from the body leaves
 * its field null, so result may be null.
 */
package com.obvizo.mygoodbarber.datamodels;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Push targeting criterion: under "result", the country codes, e.g. ["FR","US"].
 */
public class UsersCountries {

	private Err err;
	private String stat;

	/**
	 * The annotation names the same key as the field, so it only makes the mapping explicit.
	 */
	@JsonProperty("result")
	private List<String> result;

	public Err getErr() {
		return err;
	}

	public void setErr(Err err) {
		this.err = err;
	}

	public String getStat() {
		return stat;
	}

	public void setStat(String stat) {
		this.stat = stat;
	}

	public List<String> getResult() {
		return result;
	}

	public void setResult(List<String> result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "UsersCountries [err=" + err + ", stat=" + stat + ", result=" + result + "]";
	}
}
