/*
 * Base background service that unpacks push intents and hands them to hooks that subclasses
 * implement. onHandleIntent runs on IntentService's worker thread. It branches on the message-type
 * extra to either onMessage or onTokenChanged, then always calls the wakeful receiver's completion
 * step.
 */
package com.letv.android.lcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class LetvPushBaseIntentService extends IntentService
{
    public LetvPushBaseIntentService(String name)
    {
        super(name);
    }


    @Override
    protected void onHandleIntent(Intent intent)
    {
        String action = intent.getAction();
        // Intents with any other action, or with an unrecognised message type, are ignored but
        // still reach the completion call below.
        if (LetvPushConstants.RECEIVE_MSG_ACTION.equals(action))
        {
            String msgType =
                intent.getStringExtra(LetvPushConstants.MSG_TYPE);
            if (LetvPushConstants.TYPE_MSG.equals(msgType))
            {
                String msg = intent.getStringExtra(LetvPushConstants.MESSAGE);
                String code = intent.getStringExtra(LetvPushConstants.CODE);
                String servid =
                    intent.getStringExtra(LetvPushConstants.SERV_ID);
                // Extras missing from the intent arrive in the hooks as null arguments.
                onMessage(getApplicationContext(), msg, code, servid);
            }
            else if (LetvPushConstants.TYPE_TOKEN_CHANGED.equals(msgType))
            {
                String token =
                    intent.getStringExtra(LetvPushConstants.DEVICE_TOKEN);
                onTokenChanged(getApplicationContext(), token);
            }

        }
        // Runs for every intent, whether or not it was handled, so LetvPushWakefulReceiver's
        // completion step is never skipped.
        LetvPushWakefulReceiver.completeWakefulIntent(intent);
    }


    protected abstract void onMessage(Context context, String message,
            String code, String servid);


    protected abstract void onTokenChanged(Context context, String deviceToken);

}
