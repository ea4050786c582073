/*
 * Builds a UserInfo from the data member of a registration reply. Returns null if the input or its
 * data key is absent; a data value that is not an object gives a UserInfo with nothing set.
 */
package com.letv.android.push.http.parser;

import com.letv.android.push.http.bean.UserInfo;

import org.json.JSONObject;

public class RegistInfoParser extends RegistBaseParser {

	public UserInfo parse(Object obj) throws Exception {
		JSONObject json = (JSONObject) obj;
		if (json == null)
			return null;

		if (json.has(DATA)) {
			UserInfo mUserInfo = new UserInfo();
			JSONObject userinfoObject = json.optJSONObject("data");
			if(userinfoObject != null){
				mUserInfo.setPassWord(userinfoObject.optString("password"));
				mUserInfo.setUserName(userinfoObject.optString("username"));
			}
			return mUserInfo;
		}
		return null;
	}

}
