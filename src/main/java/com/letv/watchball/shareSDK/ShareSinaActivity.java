/*
 * Lets the user edit and post a Sina Weibo share built from a ShareEntity passed in the launching
 * intent. onCreate fills the editor with the entity's title and url, and keeps a
 * remaining-character counter and the text to send in step with edits. The send button passes that
 * text to ShareSDK's Weibo platform and stays disabled until a result arrives. The
 * PlatformActionListener callbacks post a message with arg1 set to 1, 2 or 3, and handleMessage
 * turns it into a toast, a re-enabled button and, on success, a result and finish.
 */
package com.letv.watchball.shareSDK;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.ralreren.commonlib.app.BaseActivity;
import com.ralreren.commonlib.util.ToastUtil;
import com.ralreren.commonlib.util.Utils;
import com.letv.watchball.R;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

public class ShareSinaActivity extends BaseActivity implements PlatformActionListener, Handler.Callback {

    EditText ed_content;
    TextView tx_words_count;
    TextView sendBtn;
    /**
     * Text to post; initView sets it first, then the text watcher updates it on each edit.
     */
    String tx_send;
    private PlatformActionListener backListener;
    private ShareEntity mShareEntity;
    public static final String EXTRA_SHARE_DATA_SINA = "extra_share_data";//分享的数据
    public static final String EXTRA_FROM_SINA = "extra_from";//从哪个页面进入的
    public static final int FROM_PREMIER_LEAGUE_ACTIVITY_SINA = 1;//英超
    public static final int FROM_MATCH_DETAIL_ACTIVITY_SINA = 2;//赛事详情
    private int mFrom;

    @Override
    public void finish() {
        super.finish();
    }

    // 分享回调
    @Override
    public boolean handleMessage(Message msg) {
        // 1 is success, 2 is error and 3 is cancel, as posted by the listener callbacks below.
        switch (msg.arg1) {
            case 1:
                ToastUtil.shortShow(this, "分享成功");
                sendBtn.setClickable(true);
                // RESULT_SINA_SHARED with SINA_CANCEL false reports a finished share. The cancel
                // button closes without setting this result.
                setResult(ShowShareDialog.RESULT_SINA_SHARED, new Intent().putExtra(ShowShareDialog.SINA_CANCEL, false));
                finish();
                break;
            case 2:
                sendBtn.setClickable(true);
                ToastUtil.shortShow(this, "分享失败，请再试一次");
                break;
            case 3:
                sendBtn.setClickable(true);
                break;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);//始终显示软键盘
        setContentView(R.layout.activity_sina_share);
        Utils.closeKeyboard(this, findViewById(R.id.sina_share_view));
        // Must run before initView, which reads mShareEntity; launching without the share extra
        // makes initView throw.
        getIntentData();
        // Initialised here, before SinaSend asks ShareSDK for the Weibo platform.
        ShareSDK.initSDK(this);
        tx_words_count = (TextView) findViewById(R.id.sina_words_count);
        ed_content = (EditText) findViewById(R.id.et_sina_content);
        initView();
        // The watcher is added after initView, so the prefilled setText does not fire it; for that
        // reason initView sets the counter and tx_send itself.
        ed_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter is not a limit: 150 characters shows -10 and can still be sent.
                tx_words_count.setText((140 - s.length()) + getString(R.string.comments_word));
                tx_send = s.toString();
            }
        });
        sendBtn = (TextView) findViewById(R.id.tx_sina_send);
        sendBtn.setOnClickListener(new SinaSend());
        findViewById(R.id.tx_sina_cannel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getIntentData() {
        if (getIntent() != null) {
            mShareEntity = (ShareEntity) getIntent().getSerializableExtra(EXTRA_SHARE_DATA_SINA);
            mFrom = getIntent().getIntExtra(EXTRA_FROM_SINA, 0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Re-enables sending whenever the screen is left, so the button is usable on return even
        // if no callback arrived.
        sendBtn.setClickable(true);
    }

    // 初始化各种数据分享的内容的信息
    private void initView() {
        // Title, newline, url and a trailing space: a 20-character title with a 30-character url
        // gives 52 characters, so the counter starts at 88.
        String share_content =  mShareEntity.title + "\n" + mShareEntity.url + " ";
        tx_send = share_content;
        tx_words_count.setText((140 - share_content.length()) + getString(R.string.comments_word));
        ed_content.setText(share_content);
    }

    class SinaSend implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Blocks repeat taps until a callback or onStop enables the button again.
            sendBtn.setClickable(false);
            SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
            sp.setText(tx_send);
            sp.setTitle(mShareEntity.title);
            sp.setUrl(mShareEntity.url);
            Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
            // The listener is set before share so the outcome reaches this activity's callbacks.
            weibo.setPlatformActionListener(ShareSinaActivity.this);
            weibo.share(sp);
        }
    }

    /**
     * Each callback only posts a code through UIHandler; handleMessage does the view work.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> stringObjectHashMap) {
        Message msg = new Message();
        msg.arg1 = 1;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Message msg = new Message();
        msg.arg1 = 2;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.arg1 = 3;
        UIHandler.sendMessage(msg, this);
    }
}
