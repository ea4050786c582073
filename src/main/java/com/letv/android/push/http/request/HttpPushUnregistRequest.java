/*
 * Sends an unregistration call for one app's push service with the given credentials. The reply
 * body is never parsed, so parseData returns null whatever the server answers.
 */
package com.letv.android.push.http.request;

import android.content.Context;
import android.os.Bundle;

import com.letv.coresdk.async.LetvHttpAsyncRequest;
import com.letv.coresdk.async.TaskCallBack;
import com.letv.coresdk.http.bean.LetvBaseBean;
import com.letv.coresdk.http.impl.LetvHttpBaseParameter;
import com.letv.coresdk.http.impl.LetvHttpParameter;

public class HttpPushUnregistRequest extends LetvHttpAsyncRequest {

	public HttpPushUnregistRequest(Context context, TaskCallBack taskCallBack) {
		super(context, taskCallBack);
	}
	
    /**
     * Replaces the base class read timeout with 50000 for this request only.
     */
    @Override
    protected int getReadTimeOut() {
    	return 50000;
    }

    @Override
    public LetvHttpBaseParameter getRequestParams(Object... params) {
    	// The argument order differs from the registration request: sign, apikey, token, appid,
    	// servid, pkgname. Fewer than six values throws ArrayIndexOutOfBoundsException, and null
    	// entries become "null".
    	String sign = String.valueOf(params[0]);
    	String apikey = String.valueOf(params[1]);
    	String token = String.valueOf(params[2]);
    	String appid = String.valueOf(params[3]);
    	String servid = String.valueOf(params[4]);
    	String pkgname = String.valueOf(params[5]);

    	Bundle bundle = new Bundle();
    	bundle.putString("sign", sign);
    	bundle.putString("apikey", apikey);
    	bundle.putString("token", token);
    	bundle.putString("appid", appid);
    	bundle.putString("servid", servid);
    	bundle.putString("pkgname", pkgname);

    	return new LetvHttpParameter("https://api.push.example/unreg", "", bundle,
                8193);
    }

    @Override
    public LetvBaseBean parseData(String response) throws Exception {
        return null;
    }

}
