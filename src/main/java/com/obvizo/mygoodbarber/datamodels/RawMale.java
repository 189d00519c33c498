/*
 * Pairs a male label string with a long count named cpt; they start as null and 0.
 */
package com.obvizo.mygoodbarber.datamodels;

public class RawMale {
	
	 private String male;
	
	@Override
	public String toString() {
		return "RawMale [male=" + male + ", cpt=" + cpt + "]";
	}

	private long cpt;

	public String getMale() {
		return male;
	}

	public void setMale(String male) {
		this.male = male;
	}

	public long getCpt() {
		return cpt;
	}

	public void setCpt(long cpt) {
		this.cpt = cpt;
	}
}
