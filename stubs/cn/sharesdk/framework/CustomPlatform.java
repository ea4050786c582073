package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK's base of an app-defined platform (see ShareSDK); the stand-in offers none.
 */
public abstract class CustomPlatform extends Platform {
    protected CustomPlatform(Context context, String name) {
        super(context, name);
    }
}
