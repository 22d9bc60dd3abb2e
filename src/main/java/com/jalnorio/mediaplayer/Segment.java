/*
 * Named position range that converts to and from a JSON object with keys name, startPos and
 * endPos.
 */
package com.jalnorio.mediaplayer;

import org.json.JSONException;
import org.json.JSONObject;

class Segment {

	String name;
	long startPos;
	long endPos;

	JSONObject toJson() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("name", name);
			obj.put("startPos", startPos);
			obj.put("endPos", endPos);
			return obj;
		} catch (JSONException e) {
			// sneakyThrow never returns; writing throw lets this method end without a return
			// value.
			throw sneakyThrow(e);
		}
	}

	/**
	 * Fields are overwritten in order, so a missing later key throws after earlier fields are
	 * already set.
	 */
	void fromJson(JSONObject obj) {
		try {
			name = obj.getString("name");
			startPos = obj.getLong("startPos");
			endPos = obj.getLong("endPos");
		} catch(JSONException e) {
			throw sneakyThrow(e);
		}
	}

	// Rethrows the checked exception as is, without wrapping it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
