/*
 * Age-by-gender counts: one map per gender, keyed by string, plus a total for each gender. All
 * four values come from the constructor and can be changed through setters. The class does no
 * summing, so totalMale and totalFemale are not checked against the map values.
 */
package com.obvizo.mygoodbarber.datamodels;

import java.util.Map;

public class RawAgeGenderResponse {
	/**
	 * Seven age-range label strings shared as constants; nothing in this class reads them.
	 */
	public static final String range65_100	= "65-100";
	public static final String range55_64	= "55-64";
	public static final String range44_54	= "44-54";
	public static final String range35_44	= "35-44";
	public static final String range25_34	= "25-34";
	public static final String range18_24	= "18-24";
	public static final String range13_17	= "13-17";
	
    private Map<String, Integer> male; 
    private Map<String, Integer> female;
    private int totalMale;
    private int totalFemale;
    
    /**
     * Stores the map references as given, with no copy.
     */
    public RawAgeGenderResponse(Map<String, Integer> male, Map<String, Integer> female, int totalMale, int totalFemale) {
    	this.male = male;
    	this.female = female;
    	this.totalMale = totalMale;
    	this.totalFemale = totalFemale;
    }
    
	@Override
	public String toString() {
		// Prints only the two maps; the totals are left out.
		return "RawAgeGenderResponse [male=" + male + ", female=" + female + "]";
	}
	public Map<String, Integer> getMale() {
		return male;
	}
	public void setMale(Map<String, Integer> male) {
		this.male = male;
	}
	public Map<String, Integer> getFemale() {
		return female;
	}
	public void setFemale(Map<String, Integer> female) {
		this.female = female;
	}
	public int getTotalMale() {
		return totalMale;
	}
	public void setTotalMale(int totalMale) {
		this.totalMale = totalMale;
	}
	public int getTotalFemale() {
		return totalFemale;
	}
	public void setTotalFemale(int totalFemale) {
		this.totalFemale = totalFemale;
	}

}
