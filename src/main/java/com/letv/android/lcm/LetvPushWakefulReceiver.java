/*
 * Forwards a matching broadcast, with all its extras, to a service of this same app. Any other
 * action is ignored.
 */
package com.letv.android.lcm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the push service's RECEIVE_MESSAGE broadcast and hands it, holding a wake lock, to the
 * app's LetvPushBaseIntentService subclass: the service of this package that declares the
 * action com.letv.android.push.RECEIVE_MESSAGE. That service releases the lock through
 * completeWakefulIntent.
 */
public class LetvPushWakefulReceiver extends WakefulBroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (LetvPushConstants.RECEIVE_MSG_ACTION.equals(intent.getAction()))
        {
            Intent service = new Intent(LetvPushConstants.RECEIVE_MSG_ACTION);
            // Limiting the intent to this package makes the action resolve only to this app's own
            // service.
            service.setPackage(context.getPackageName());
            // Copies every extra of the broadcast, so the service sees the message exactly as it
            // arrived.
            service.putExtras(intent);
            startWakefulService(context, service);
        }
    }
}
