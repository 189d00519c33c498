package com.obvizo.mygoodbarber.datamodels;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Audience line whose value is read from "language". An ISO language code, e.g. "fr".
 */
public class SocialsStatsLanguage extends SocialsStats {

	/**
	 * Maps the JSON "language" key onto the shared value field.
	 */
	@JsonProperty("language")
	public void setValue(String value) {
		this.value = value;
	}
}
