/*
 * Records whether a loyalty model was built from data: the no-argument constructor marks it valid,
 * and the JSON constructor does so only for a non-null object.
 */
package com.obvizo.v2.models.loyalty;

import java.io.Serializable;

import org.json.JSONObject;

public class GBBaseModel implements Serializable
{
	private static final String TAG = GBBaseModel.class.getSimpleName();

	private boolean isValidGeneration;

	public GBBaseModel()
	{
		isValidGeneration = true;
	}

	public GBBaseModel(JSONObject obj)
	{
		isValidGeneration = obj != null;
	}

	public boolean isValidGeneration()
	{
		return isValidGeneration;
	}
}
