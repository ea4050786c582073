package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's Weibo platform (see cn.sharesdk.framework.ShareSDK).
 */
public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo(Context context) {
        super(context, NAME);
    }

    /** A post holds at most 140 characters. */
    @Override
    protected int getMaxTextLength() {
        return 140;
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
