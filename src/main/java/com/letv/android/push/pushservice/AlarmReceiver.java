/*
 * Broadcast receiver that starts the push service through PushUtil when it receives the
 * start-service action from LetvCloudPushConstants. It logs every action it receives, and any
 * other action is only logged.
 */
package com.letv.android.push.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.letv.android.push.utils.LetvCloudPushConstants;
import com.letv.android.push.utils.PushUtil;
import com.letv.utils.DebugLog;

public class AlarmReceiver extends BroadcastReceiver {

	private static final String TAG = "AlarmReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		DebugLog.log(TAG, "AlarmReceiver onReceive() message: " + intent.getAction());

		if (intent.getAction().equals(LetvCloudPushConstants.LETV_PUSH_START_SERVICE_ACTION)) {
			PushUtil.startPushService(context);
			DebugLog.log(TAG, "AlarmReceiver start service");
		}
	}
}
