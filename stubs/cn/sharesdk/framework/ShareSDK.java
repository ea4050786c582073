package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK (sharing and third-party sign-in; no registry serves it). It offers the
 * platforms the app names, WeChat, WeChat Moments, Weibo and QQ, and each one answers its listener at once
 * (see Platform). Nothing leaves the machine.
 */
public class ShareSDK {
    private static Platform[] platforms;

    public static synchronized void initSDK(Context context) {
        if (platforms == null) {
            Context app = context.getApplicationContext();
            platforms = new Platform[]{new Platform(app, "Wechat") {
            }, new Platform(app, "WechatMoments") {
            }, new cn.sharesdk.sina.weibo.SinaWeibo(app), new Platform(app, "QZone") {
            }};
        }
    }

    /** @return the platforms, or null before initSDK */
    public static Platform[] getPlatformList() {
        return platforms;
    }

    public static Platform getPlatform(String name) {
        for (Platform platform : platforms == null ? new Platform[0] : platforms) {
            if (platform.getName().equals(name)) {
                return platform;
            }
        }
        return null;
    }
}
