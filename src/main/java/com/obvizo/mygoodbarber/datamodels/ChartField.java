/*
 * Jackson maps the JSON keys collected_at and counter onto the two fields. The day stays unparsed
 * text, and a missing counter stays 0.
 */
package com.obvizo.mygoodbarber.datamodels;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One point of a statistics chart: a day ("yyyy-MM-dd") and its counter.
 */
public class ChartField {

	@JsonProperty("collected_at")
	private String collectedAt;

	@JsonProperty("counter")
	private int counter;

	public String getCollectedAt() {
		return collectedAt;
	}

	public void setCollectedAt(String collectedAt) {
		this.collectedAt = collectedAt;
	}

	public int getCounter() {
		return counter;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	@Override
	public String toString() {
		return "ChartField [collectedAt=" + collectedAt + ", counter=" + counter + "]";
	}
}
