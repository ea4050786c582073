/*
 * Builds the device registration call and turns its reply into a bean. getRequestParams packs six
 * values supplied by the caller into a Bundle of named parameters. parseData hands the reply to
 * RegistInfoParser, whose base class checks the reply code before the data object is read.
 */
package com.letv.android.push.http.request;

import android.content.Context;
import android.os.Bundle;

import com.letv.android.lcm.DebugLog;
import com.letv.android.push.http.parser.RegistInfoParser;
import com.letv.coresdk.async.LetvHttpAsyncRequest;
import com.letv.coresdk.async.TaskCallBack;
import com.letv.coresdk.http.bean.LetvBaseBean;
import com.letv.coresdk.http.impl.LetvHttpParameter;

public class HttpPushRegistRequest extends LetvHttpAsyncRequest {
	public  final String TAG = "HttpPushRegistRequest";
	public HttpPushRegistRequest(Context context, TaskCallBack taskCallBack) {
		super(context, taskCallBack);
	}

	@Override
	public LetvHttpParameter getRequestParams(Object... params) {
		// Callers must pass at least six values in this order: apikey, IMEI, IMSI, MAC, device ID,
		// sign. A null entry becomes the string "null" through String.valueOf.
		String apikey = String.valueOf(params[0]);
		String imei = String.valueOf(params[1]);
		String imsi = String.valueOf(params[2]);
		String mac = String.valueOf(params[3]);
		String deviceID = String.valueOf(params[4]);
		String sign = String.valueOf(params[5]);

		Bundle bundle = new Bundle();
		bundle.putString("apikey", apikey);
		bundle.putString("IMEI", imei);
		bundle.putString("IMSI", imsi);
		bundle.putString("MAC", mac);
		bundle.putString("DEVICEID", deviceID);
		bundle.putString("sign", sign);
		
		DebugLog.log(TAG, "RegistRequest: regiest token is----" + deviceID);

		return new LetvHttpParameter("https://api.push.example/reg", "", bundle,
				8193);
	}

	@Override
	public LetvBaseBean parseData(String res) throws Exception {
		// the response carries the user's password, so only its size is logged
		DebugLog.log(TAG, "regiest back data length is:" + (res == null ? 0 : res.length()));

		// A new parser is made for each reply because RegistBaseParser keeps the code and
		// timestamp of the response it last checked; whatever initialParse returns is cast to
		// LetvBaseBean.
		RegistInfoParser mRegistInfoParser = new RegistInfoParser();
		return (LetvBaseBean) mRegistInfoParser.initialParse(res);
	}
	
	
}
