/*
 * Base parser for registration-service replies that decides whether to parse from the reply's code
 * field. canParse runs first and caches the code and timestamp in instance fields. getData then
 * reads that cached code to choose which JSON to pass on, so one instance should handle one
 * response at a time.
 */
package com.letv.android.push.http.parser;

import com.letv.coresdk.http.parse.LetvMainParser;

import org.json.JSONException;
import org.json.JSONObject;

public   abstract  class RegistBaseParser extends LetvMainParser {
	protected final String CODE = "code";
	protected final String DATA = "data";
	protected final String TIMESTAMP = "timestamp";

	public interface CODE_STATE {
		/**SUCCESS:A000000:*/
		public static final String SUCCESS = "A000000";
		/**NODATA:A000004:*/
		public static final String NODATA = "A000004";
		/**PARAMETER_INVALID:A000001:*/
		public static final String PARAMETER_INVALID = "A000001";
		/**SERVER_ERR:E000000:*/
		public static final String SERVER_ERR = "E000000";
	}

	private String code;
	private long time_stamp;

	public RegistBaseParser() {
		super();
	}

	public RegistBaseParser(int fromType) {
		super(fromType);
	}

	@Override
	protected final boolean canParse(String json) {
		try {
			JSONObject object = new JSONObject(json);
			// Without a code key it returns false and sets no message. Any code other than
			// SUCCESS, compared case-insensitively, goes to setMessage; for example, A000001 gives
			// false with message A000001.
			if (object.has(CODE)) {
				code = getString(object, CODE);
				time_stamp = getLong(object, TIMESTAMP);
				if (CODE_STATE.SUCCESS.equalsIgnoreCase(code)) {
					return true;
				} else {
					setMessage(code);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected JSONObject getData(String json) throws JSONException {
		JSONObject data = null;
		// SUCCESS passes on the whole response, not its data member. NODATA substitutes the text
		// from getLocationData, and any other code returns null.
		if (CODE_STATE.SUCCESS.equalsIgnoreCase(code)) {
			data = new JSONObject(json);
		} else if (CODE_STATE.NODATA.equalsIgnoreCase(code)) {
			data = new JSONObject(getLocationData());
		}
		return data;
	}

	/**获取code:A000004 时 具体展示数据*/
	protected String getLocationData() {
		return null;
	}

	/**
	 * Holds the timestamp from the last canParse call; it stays 0 before any reply is checked.
	 */
	public long getTime_stamp() {
		return time_stamp;
	}
}
