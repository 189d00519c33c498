package com.obvizo.mygoodbarber.datamodels;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Audience line whose value is read from "country". An ISO country code, e.g. "FR".
 */
public class SocialStatsCountry extends SocialsStats {

	/**
	 * Jackson calls this setter for the "country" key; the value field is inherited from
	 * SocialsStats.
	 */
	@JsonProperty("country")
	public void setValue(String value) {
		this.value = value;
	}
}
