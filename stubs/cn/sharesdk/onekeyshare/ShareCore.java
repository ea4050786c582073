package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

/**
 * Stand-in for ShareSDK's one-key-share helper (see cn.sharesdk.framework.ShareSDK): each platform
 * the stand-in offers can authorize.
 */
public class ShareCore {
    public static boolean canAuthorize(Context context, String platformName) {
        return ShareSDK.getPlatform(platformName) != null;
    }
}
