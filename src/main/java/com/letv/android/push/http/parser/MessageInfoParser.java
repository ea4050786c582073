/*
 * Turns JSON text into a MsgInfo by reading its msg, appid, servid and pkgname keys. Null or empty
 * input, or text that is not valid JSON, yields null; absent keys become empty strings through
 * optString.
 */
package com.letv.android.push.http.parser;

import com.letv.android.push.http.bean.MsgInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageInfoParser {

	public static MsgInfo parserToMsg(String content) {
		MsgInfo msgInfo = null;
		try {
			if(content == null || content.length() <= 0){
				return null;
			}else {
				msgInfo = new MsgInfo();
				JSONObject result = new JSONObject(content);
				msgInfo.setMsg(result.optString("msg"));
				msgInfo.setAppId(result.optString("appid"));
				msgInfo.setServId(result.optString("servid"));
				msgInfo.setPkgName(result.optString("pkgname"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			msgInfo = null;
		}
		return msgInfo;
	}

}
