/*
 * Subclasses implement the three steps. initialParse runs them in order and stops early on a
 * refusal. The getString and getLong helpers return defaults instead of throwing on missing
 * fields.
 */
package com.letv.coresdk.http.parse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a JSON response in three steps: canParse checks its code, getData picks the part to
 * read and parse turns that part into a bean.
 */
public abstract class LetvMainParser {

	private final int fromType;
	private String message;

	public LetvMainParser() {
		this(0);
	}

	public LetvMainParser(int fromType) {
		this.fromType = fromType;
	}

	protected abstract boolean canParse(String json);

	protected abstract JSONObject getData(String json) throws JSONException;

	public abstract Object parse(Object data) throws Exception;

	/**
	 * Returns the parsed bean, or null when canParse refuses the response (its reason is then
	 * kept as the message).
	 */
	public Object initialParse(String json) throws Exception {
		// A null response returns null before canParse is called.
		if (json == null || !canParse(json)) {
			return null;
		}
		return parse(getData(json));
	}

	protected String getString(JSONObject object, String name) {
		// optString gives "" for a missing field instead of throwing.
		return object.optString(name);
	}

	protected long getLong(JSONObject object, String name) {
		// optLong gives 0 for a missing or non-numeric field.
		return object.optLong(name);
	}

	protected void setMessage(String message) {
		this.message = message;
	}
}
