/*
 * Holds one store product's details parsed from its JSON text. optString does not throw on absent
 * fields, but malformed JSON makes the constructor throw JSONException. toString shows the raw
 * JSON.
 */
package com.dorvaren.WeightLiftLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails
{
	String json;
	String itemType;
	String productId;
	String type;
	String price;
	String title;
	String description;
	
	public SkuDetails(String itemType,String json) throws JSONException
	{
		this.itemType=itemType;
		this.json=json;
		JSONObject o=new JSONObject(this.json);
		productId=o.optString("productId");
		type=o.optString("type");
		price=o.optString("price");
		title=o.optString("title");
		description=o.optString("description");
	}
	
	@Override
	public final String toString()
	{
		return "SkuDetails:" + json;
	}
}
