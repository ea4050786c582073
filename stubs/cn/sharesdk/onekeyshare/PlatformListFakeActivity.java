package cn.sharesdk.onekeyshare;

/**
 * Stand-in for ShareSDK's one-key-share platform list (see cn.sharesdk.framework.ShareSDK): only the
 * listener type the app holds.
 */
public class PlatformListFakeActivity {
    public interface OnShareButtonClickListener {
    }
}
