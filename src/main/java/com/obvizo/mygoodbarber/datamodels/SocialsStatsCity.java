package com.obvizo.mygoodbarber.datamodels;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Audience line whose value is read from "city". A city name.
 */
public class SocialsStatsCity extends SocialsStats {

	/**
	 * Maps the JSON "city" key onto the shared value field.
	 */
	@JsonProperty("city")
	public void setValue(String value) {
		this.value = value;
	}
}
