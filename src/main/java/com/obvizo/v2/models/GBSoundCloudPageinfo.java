/*
 * Adds text, cover, thumbnail, and like and track counts read from a JSON object to GBPageinfos.
 * Absent text keys become null and absent counts become 0.
 */
package com.obvizo.v2.models;

import org.json.JSONObject;

public class GBSoundCloudPageinfo extends GBPageinfos {
	
	private String content;
	private String cover;
	private int nbLikes;
	private int nbTracks;
	private String thumbnail;

	public GBSoundCloudPageinfo(JSONObject item) {
		super(item);
		
		this.content = item.optString("content",null);
		this.cover = item.optString("cover", null);
		this.nbLikes = item.optInt("nbLikes");
		this.nbTracks = item.optInt("nbTracks");
		this.thumbnail = item.optString("thumbnail", null);

	}

	public int getNbLikes() {
		return nbLikes;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public int getNbTracks() {
		return nbTracks;
	}
	
}
