/*
 * Pairs a section name string with a long count named cpt; toString prints both fields.
 */
package com.obvizo.mygoodbarber.datamodels;

public class RawTopSection {

	private String section;

	@Override
	public String toString() {
		return "RawTopSection [section=" + section + ", cpt=" + cpt + "]";
	}

	/**
	 * Declared after toString but still an ordinary instance field, starting at 0.
	 */
	private long cpt;

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public long getCpt() {
		return cpt;
	}

	public void setCpt(long cpt) {
		this.cpt = cpt;
	}

}
