/*
 * Stand-in for the Facebook Android SDK 3.x Request (com.facebook, not served by any registry).
 * Plain stand-in for the "me" request: executeAsync() answers later on the main thread with the
 * device account (Session.deviceUserId / deviceUserName) when the session is open, else with
 * a null user and a Response carrying an error.
 */
package com.facebook;

import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {

	private final Session session;
	private final GraphUserCallback callback;

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public Session getSession() {
		return session;
	}

	public void executeAsync() {
		Session.record("me request");
		Session.post(new Runnable() {
			@Override
			public void run() {
				GraphUser user = null;
				FacebookRequestError error = null;
				if (session != null && session.isOpened() && Session.deviceUserId != null) {
					user = user(Session.deviceUserId, Session.deviceUserName);
				} else {
					error = new FacebookRequestError("An active access token must be used to query information about the current user.");
				}
				if (callback != null) {
					callback.onCompleted(user, new Response(Request.this, error));
				}
			}
		});
	}

	private static GraphUser user(final String id, final String name) {
		final JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("name", name);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return new GraphUser() {
			@Override
			public String getId() {
				return id;
			}

			@Override
			public String getName() {
				return name;
			}

			@Override
			public JSONObject getInnerJSONObject() {
				return json;
			}
		};
	}
}
