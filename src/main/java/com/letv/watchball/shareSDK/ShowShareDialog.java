/*
 * Reads the content to share from its intent, initialises ShareSDK and wires each platform row of
 * the sheet. WeChat, Moments and QZone share directly through ShareSDK with this activity as the
 * listener. Their callbacks become a Message whose arg1 is the outcome, replayed through UIHandler
 * into handleMessage, which toasts and closes the sheet only on success. Weibo instead opens
 * ShareSinaActivity for a result, and only RESULT_SINA_SHARED closes the sheet.
 */
package com.letv.watchball.shareSDK;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.ralreren.commonlib.app.BaseActivity;
import com.ralreren.commonlib.util.ToastUtil;
import com.letv.watchball.R;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

/**
 * The share sheet: shares the ShareEntity of "extra_share_data" to WeChat, WeChat Moments or
 * QZone, or opens the Weibo editor, and closes once a share went out.
 */
public class ShowShareDialog extends BaseActivity implements PlatformActionListener, Handler.Callback {

    /** Extra of the Weibo editor's result: false when it shared. */
    public static final String SINA_CANCEL = "sina_cancel";
    public static final String EXTRA_SHARE_DATA = "extra_share_data";
    public static final String EXTRA_FROM = "extra_from";
    /**
     * Request code for the Weibo editor. onActivityResult pairs it with RESULT_SINA_SHARED, and
     * any other result code leaves the sheet open.
     */
    public static final int REQUEST_SINA = 100;
    public static final int RESULT_SINA_SHARED = 101;

    /**
     * Platform names as ShareSDK registers them; ShareClick looks each one up by name at tap time.
     */
    public static final String WECHAT = "Wechat";
    public static final String WECHAT_MOMENTS = "WechatMoments";
    public static final String QZONE = "QZone";

    private ShareEntity mShareEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showshare_dialog);
        // Null when the extra is missing. The direct-share rows then toast a failure, while the
        // Weibo row still passes the null on.
        mShareEntity = (ShareEntity) getIntent().getSerializableExtra(EXTRA_SHARE_DATA);
        // Initialised before any click can reach ShareSDK.getPlatform.
        ShareSDK.initSDK(this);
        findViewById(R.id.weiboLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShowShareDialog.this, ShareSinaActivity.class);
                intent.putExtra(ShareSinaActivity.EXTRA_SHARE_DATA_SINA, mShareEntity);
                // The caller's EXTRA_FROM is forwarded unchanged, or 0 when none was given.
                intent.putExtra(ShareSinaActivity.EXTRA_FROM_SINA, getIntent().getIntExtra(EXTRA_FROM, 0));
                startActivityForResult(intent, REQUEST_SINA);
            }
        });
        findViewById(R.id.weixinLayout).setOnClickListener(new ShareClick(WECHAT));
        findViewById(R.id.friendsLayout).setOnClickListener(new ShareClick(WECHAT_MOMENTS));
        findViewById(R.id.spaceLayout).setOnClickListener(new ShareClick(QZONE));
        findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * One listener class serves all three direct-share rows; only the platform name differs.
     */
    class ShareClick implements View.OnClickListener {
        private final String mPlatformName;

        ShareClick(String platformName) {
            mPlatformName = platformName;
        }

        @Override
        public void onClick(View v) {
            Platform platform = ShareSDK.getPlatform(mPlatformName);
            // An unknown platform name or missing share data ends the tap with a failure toast and
            // no share attempt.
            if (platform == null || mShareEntity == null) {
                ToastUtil.shortShow(ShowShareDialog.this, getString(R.string.share_failed));
                return;
            }
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(mShareEntity.title);
            // The text falls back to the title, so content with only a title and a link still
            // carries some text.
            sp.setText(mShareEntity.text != null ? mShareEntity.text : mShareEntity.title);
            sp.setUrl(mShareEntity.url);
            // Set before share so this activity receives the outcome callbacks.
            platform.setPlatformActionListener(ShowShareDialog.this);
            platform.share(sp);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SINA && resultCode == RESULT_SINA_SHARED) {
            finish();
        }
    }

    /**
     * arg1 carries the outcome of the platform callbacks: 1 complete, 2 error, 3 cancel.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Only success closes the sheet; after a failure or cancel the user can pick another
        // platform. Unknown codes show nothing.
        switch (msg.arg1) {
            case 1:
                ToastUtil.shortShow(this, getString(R.string.share_completed));
                finish();
                break;
            case 2:
                ToastUtil.shortShow(this, getString(R.string.share_failed));
                break;
            case 3:
                ToastUtil.shortShow(this, getString(R.string.share_canceled));
                break;
        }
        return false;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        sendResult(1);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        sendResult(2);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        sendResult(3);
    }

    /**
     * The platform and action are dropped; only the outcome code travels to handleMessage.
     */
    private void sendResult(int result) {
        Message msg = new Message();
        msg.arg1 = result;
        UIHandler.sendMessage(msg, this);
    }
}
