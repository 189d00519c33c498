/*
 * Pairs a female label string with a long count named cpt; they start as null and 0.
 */
package com.obvizo.mygoodbarber.datamodels;

public class RawFemale {
	
	 private String female;
	
	@Override
	public String toString() {
		return "RawFemale [female=" + female + ", cpt=" + cpt + "]";
	}

	private long cpt;

	public String getFemale() {
		return female;
	}

	public void setFemale(String female) {
		this.female = female;
	}

	public long getCpt() {
		return cpt;
	}

	public void setCpt(long cpt) {
		this.cpt = cpt;
	}


	
	
}
