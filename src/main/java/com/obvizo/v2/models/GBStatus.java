/*
 * Builds a status item from a JSON object: after the base item reads its shared fields, missing
 * comment and like counts become 0 and missing content stays null.
 */
package com.obvizo.v2.models;

import org.json.JSONObject;

/**
 *
 * GBItem Status covered type
 *
 */
public class GBStatus extends GBItem {

	private int nbComments;
	private int nbLikes;
	private String content;

	public GBStatus(JSONObject jsonItem) {

		super(jsonItem);

		nbComments = jsonItem.optInt("nbComments");
		nbLikes = jsonItem.optInt("nbLikes");
		content = jsonItem.optString("content", null);

	}

	public String getContent() {
		return content;
	}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public GBItemType getItemType() {
			return GBItemType.STATUS;
		}

}
