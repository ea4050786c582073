/*
 * Lets a tester pick a registered ShareSDK platform from a dialog list and ask that platform for
 * its user info. The platform callbacks are packed into Messages and replayed through UIHandler
 * into handleMessage, where a toast reports the token, a failure or a cancel. The platform list
 * and the name list are filled in the same order, so a tapped row's position indexes the matching
 * Platform. The context kept by show is used for those toasts, so show must run before any
 * callback arrives.
 */
package com.letv.watchball;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.mob.tools.utils.UIHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A page that lists the configured sign-in platforms; a tap signs in with that platform and
 * shows the token it got.
 */
public class GetTokenPage implements PlatformActionListener, Handler.Callback {

    private Context mContext;

    /**
     * Names a platform callback's action code for messages.
     */
    public static String actionToString(int action) {
        return "action " + action;
    }

    /**
     * Opens the page over the given context. The intent is the one the page was asked with.
     */
    public void show(Context context, Intent intent) {
        mContext = context;
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.page_get_access_token);
        final List<Platform> platforms = new ArrayList<Platform>();
        List<String> names = new ArrayList<String>();
        Platform[] list = ShareSDK.getPlatformList();
        // A null platform list leaves the dialog empty instead of failing.
        if (list != null) {
            for (Platform platform : list) {
                platforms.add(platform);
                names.add(platform.getName());
            }
        }
        ListView lvPlats = (ListView) dialog.findViewById(R.id.lvPlats);
        lvPlats.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        lvPlats.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Platform platform = platforms.get(position);
                // This page is set as the listener before showUser, so the outcome of that call
                // reaches onComplete, onError or onCancel.
                platform.setPlatformActionListener(GetTokenPage.this);
                platform.showUser(null);
            }
        });
        dialog.show();
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        send(1, action, platform);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        send(2, action, platform);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        send(3, action, platform);
    }

    /**
     * arg1 holds the outcome (1 complete, 2 error, 3 cancel) and arg2 the action code.
     * handleMessage can therefore rebuild the text without the callback's other arguments.
     */
    private void send(int result, int action, Platform platform) {
        Message msg = new Message();
        msg.arg1 = result;
        msg.arg2 = action;
        msg.obj = platform;
        // Hands the message to UIHandler with this page as its callback, so the toast is built in
        // handleMessage and not inside the platform callback.
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        Platform platform = (Platform) msg.obj;
        String text = platform.getName() + " " + actionToString(msg.arg2);
        // On success the token from the platform's stored data replaces the action text entirely,
        // giving "<name> get token: <token>". Any arg1 other than 1 or 2 is reported as canceled.
        if (msg.arg1 == 1) {
            text = platform.getName() + " get token: " + platform.getDb().getToken();
        } else if (msg.arg1 == 2) {
            text += " failed";
        } else {
            text += " canceled";
        }
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
        return false;
    }
}
