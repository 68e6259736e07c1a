/*
 * Stand-in for the Facebook Android SDK 3.x GraphUser (com.facebook.model, not served by any registry).
 * The user a stand-in "me" request answers with.
 */
package com.facebook.model;

import org.json.JSONObject;

public interface GraphUser {

	String getId();

	String getName();

	JSONObject getInnerJSONObject();
}
