/*
 * Abstract base that copies the shared page-info keys (id, type, title, url, author and subtype)
 * from JSON and leaves each absent key null. Subclasses extend it, and it can be serialized with
 * Java serialization.
 */
package com.obvizo.v2.models;

import com.obvizo.v2.core.common.utils.GBLog;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GBPageinfos implements Serializable {
	private static final String TAG = GBPageinfos.class.getSimpleName();

	protected String id;
	protected String type;
	protected String title;
	protected String url;
	protected String author;
	protected String subtype;

	public GBPageinfos(JSONObject json) {
		try {

			// A JSONException is logged instead of thrown. It skips the reads after it, so those
			// fields stay null.
			if (json.has("id"))
				id = json.getString("id");
			if (json.has("type")) {
				type = json.getString("type");
			}
			if (json.has("title"))
				title = json.optString("title", null);
			if (json.has("url")) {
				url = json.optString("url", null);
			}
			if (json.has("author")) {
				author = json.optString("author", null);
			}
			if (json.has("subtype")) {
				subtype = json.optString("subtype", null);
			}

		} catch (JSONException e) {
			GBLog.e(TAG, "Error while parsing JSON", e);
		}

	};

	public String getTitle() {
		return title;
	}
}
