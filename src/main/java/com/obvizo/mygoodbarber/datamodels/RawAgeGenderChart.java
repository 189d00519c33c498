/*
 * Holds one RawAgeGender reference, which is null until setRaw is called; toString prints it
 * inside brackets.
 */
package com.obvizo.mygoodbarber.datamodels;

public class RawAgeGenderChart {
	
	 private RawAgeGender raw;
	
	 @Override
		public String toString() {
			return "RawAgeGenderChart [raw=" + raw + "]";
		}

	public RawAgeGender getRaw() {
			return raw;
		}
	
	public void setRaw(RawAgeGender raw) {
		this.raw = raw;
	}
}
