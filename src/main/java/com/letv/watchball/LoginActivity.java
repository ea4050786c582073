/*
 * Shows a sign-in screen that accepts either a user name and password or a sign-in through WeChat,
 * Weibo or QQ via ShareSDK. The password path calls the sports user service directly. The
 * third-party path asks ShareSDK for the user's profile, gets the outcome through the
 * PlatformActionListener callbacks, and relays it as a Message to handleMessage, which trades the
 * provider token for an account. On success both paths store the account in UserCenter, sign into
 * the comment system through CommentSdk (whose result arrives at success or error), broadcast the
 * login status and finish. The static KEY_PLAT carries the platform label sent with analytics
 * events.
 */
package com.letv.watchball;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.PlatformListFakeActivity;
import cn.sharesdk.onekeyshare.ShareCore;

import com.ralreren.commonlib.app.BaseActivity;
import com.ralreren.commonlib.oranalytics.ORAnalyticUtil;
import com.ralreren.commonlib.util.DLog;
import com.ralreren.commonlib.util.NetworkUtil;
import com.ralreren.commonlib.util.ToastUtil;
import com.ralreren.commonlib.util.Utils;
import com.ralreren.component.sportsservice.model.UserAccount;
import com.ralreren.component.sportsservice.param.OAuthCredentials;
import com.ralreren.component.sportsservice.resource.ResourceLoadingCallback;
import com.ralreren.component.sportsservice.resource.ResourceLoadingFailure;
import com.ralreren.component.sportsservice.resource.SportsResource;
import com.letv.watchball.comments.CommentSdk;
import com.letv.watchball.common.ui.WebViewActivity;
import com.letv.watchball.person.UserCenter;
import com.mob.tools.utils.UIHandler;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * File  LoginActivity.java
 * <p/>
 * Description  登录界面
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback, CallBack, TextWatcher {

    private static final String 		TAG = "LoginActivity";
    /**
     * Platform label attached to sign-in analytics events. The service callbacks set it to
     * "LePhone" for password sign-in or to the ShareSDK platform name, and being static it is
     * shared by every instance.
     */
    private static String KEY_PLAT = "";
    /**
     * These keys are matched against ShareSDK platform names ignoring case in getPlatform, but
     * they index the maps below by exact string.
     */
    private static final String 		KEY_WECHAT = "Wechat";
    private static final String 		KEY_WEIBO = "SinaWeibo";
    private static final String 		KEY_QQ = "QZone";
    private static HashMap<String,String> APP_ID_MAP = new HashMap<String,String>(3);
    /**
     * App key per platform name, passed into the OAuth credentials; a platform name spelled
     * differently from the key yields null here.
     */
    private static HashMap<String,String> APP_KEY_MAP = new HashMap<String,String>(3);
    /**
     * Maps a ShareSDK platform name to the provider type used to build OAuthCredentials in
     * handleMessage.
     */
    private static HashMap<String,OAuthCredentials.OAuthProviderType> OAUTH_TYPE_MAP = new HashMap<String,OAuthCredentials.OAuthProviderType>(3);
    private EditText mEditUser;
    private EditText mEditPassword;
    private TextView mTxtUserWarning;
    private TextView mTxtPasswordWarning;
    private ImageView   mBtnCancel;
    private TextView mBtnOK;
    private UserCenter userCenter;
    /**
     * Set just before each service request and read back in its callback, so UserCenter records
     * how the stored account was obtained.
     */
    private UserCenter.LoginType mLoginType;
    private GridView    cooperate_login_grid;
    /**
     * One entry per grid button in the fixed order WeChat, Weibo, QQ; an entry's platform is null
     * when getPlatform found no usable match.
     */
    private ArrayList<CooperateItem>    cooperaters = new ArrayList<CooperateItem>(3);
    private PlatformListFakeActivity.OnShareButtonClickListener onShareButtonClickListener;
    private ArrayList<Platform> platforms;

    /**
     * Cached in each grid cell's tag so a recycled cell skips the findViewById lookups.
     */
    static class CooperateViewHolder{
        TextView    text;
        ImageView   icon;
    }

    /**
     * Pairs a button's label and icon resources with the ShareSDK platform it signs in with.
     */
    public class CooperateItem {
        public Platform   platform;
        public int  textId;
        public int  drawableId;
        public CooperateItem (int textId, int drawableId, Platform platform) {
            this.textId = textId;
            this.drawableId = drawableId;
            this.platform = platform;
        }
    }

    static {
        // Keys are ShareSDK platform names, because handleMessage looks entries up with
        // plat.getName().
        APP_KEY_MAP.put (KEY_QQ, "YOUR_QQ_APP_ID");
        APP_KEY_MAP.put (KEY_WECHAT, "YOUR_WECHAT_APP_ID");
        APP_KEY_MAP.put (KEY_WEIBO, "YOUR_WEIBO_APP_KEY");
        OAUTH_TYPE_MAP.put (KEY_QQ, OAuthCredentials.OAuthProviderType.QQ);
        OAUTH_TYPE_MAP.put (KEY_WECHAT, OAuthCredentials.OAuthProviderType.WECHAT);
        OAUTH_TYPE_MAP.put (KEY_WEIBO, OAuthCredentials.OAuthProviderType.WEIBO);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up views, and userCenter must exist before
        // onResume reads it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Utils.closeKeyboard(this,findViewById(R.id.login_view));;
        userCenter = new UserCenter(LoginActivity.this);
        initViews();
        initCooperateLogin();
        ORAnalyticUtil.SubmitEvent("app.prepare_signin");
    }

    /**
     * Returns the first platform whose name equals keyName ignoring case, is not a CustomPlatform
     * and that ShareCore says can authorize. Otherwise it returns null, e.g. when QZone cannot be
     * authorized the QQ button later shows the login error toast.
     */
    private Platform getPlatform (Platform[] pts, String keyName) {
        for (Platform platform : pts) {
            String name = platform.getName();
            if (name.equalsIgnoreCase(keyName)) {
                DLog.d(TAG, "Platform "+name);
                if (!(platform instanceof CustomPlatform) && ShareCore.canAuthorize(platform.getContext(), name)) {
                    return platform;
                }
            }
        }
        return null;
    }

    private void initCooperateLogin() {
        ShareSDK.initSDK(this);
        // When ShareSDK returns no list, no items are added and the grid gets no adapter, so no
        // third-party buttons appear.
        Platform[] tmp = ShareSDK.getPlatformList();
        platforms = new ArrayList<Platform> ();
        if (tmp != null) {
            cooperaters.add(new CooperateItem(R.string.wechat_login, R.drawable.sharelogin_wechat, getPlatform(tmp, KEY_WECHAT)));
            cooperaters.add(new CooperateItem(R.string.weibo_login, R.drawable.sharelogin_weibo, getPlatform(tmp, KEY_WEIBO)));
            cooperaters.add(new CooperateItem(R.string.qq_login, R.drawable.sharelogin_qq, getPlatform(tmp, KEY_QQ)));

            cooperate_login_grid = (GridView) findViewById(R.id.cooperate_login_grid);
            cooperate_login_grid.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return cooperaters.size();
                }

                @Override
                public Object getItem(int position) {
                    return cooperaters.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    // Standard view-holder pattern: inflate and wire a cell only when no recycled
                    // view is given, otherwise reuse the holder stored in its tag.
                    LayoutInflater inflater = LayoutInflater.from(LoginActivity.this);
                    CooperateViewHolder cooperateViewHolder;
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.cooperate_item, null);
                        cooperateViewHolder = new CooperateViewHolder();
                        cooperateViewHolder.text = (TextView) convertView.findViewById(R.id.txt_cooperate_item);
                        cooperateViewHolder.text.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Starts the third-party flow for this cell's platform; thirdLogin
                                // handles a null platform with a toast.
                                thirdLogin(((CooperateItem)getItem(position)).platform);
                            }
                        });
                        convertView.setTag(cooperateViewHolder);
                    } else {
                        cooperateViewHolder = (CooperateViewHolder) convertView.getTag();
                    }
                    cooperateViewHolder.text.setText(((CooperateItem)getItem(position)).textId);
                    // Places the platform icon above the label text; the zeros leave the other
                    // three sides empty.
                    cooperateViewHolder.text.setCompoundDrawablesWithIntrinsicBounds(0, ((CooperateItem)getItem(position)).drawableId, 0, 0);
                    return convertView;
                }
            });
        }
    }

    private void initViews(){
        // Both inputs report edits to this activity's TextWatcher methods, which hide the password
        // warning.
        mEditUser = (EditText)findViewById(R.id.input_user);
        mEditUser.addTextChangedListener(this);
        mEditPassword = (EditText)findViewById(R.id.input_password);
        mEditPassword.addTextChangedListener(this);
        mTxtUserWarning = (TextView)findViewById(R.id.txt_user_warning);
        mTxtPasswordWarning = (TextView)findViewById(R.id.txt_password_waring);
        mBtnCancel = (ImageView)findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(this);
        mBtnOK = (TextView)findViewById(R.id.btn_ok);
        mBtnOK.setOnClickListener(this);
        mEditUser.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                // The warning appears only when the field loses focus while empty; gaining focus,
                // or leaving with text, hides it.
                if(!focus && mEditUser.getText().length() == 0){
                    mTxtUserWarning.setVisibility(View.VISIBLE);
                }else{
                    mTxtUserWarning.setVisibility(View.INVISIBLE);
                }
            }
        });

        mEditPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if(!focus && mEditPassword.getText().length() == 0){
                    mTxtPasswordWarning.setVisibility(View.VISIBLE);
                }else{
                    mTxtPasswordWarning.setVisibility(View.INVISIBLE);
                }
            }
        });

        // These three views and the two buttons share onClick, which dispatches by view id.
        findViewById(R.id.txt_forget_password).setOnClickListener(this);
        findViewById(R.id.img_clear_login_username).setOnClickListener(this);
        findViewById(R.id.img_clear_login_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.img_clear_login_username:
                mEditUser.setText("");
                break;
            case R.id.img_clear_login_password:
                mEditPassword.setText("");
                break;
            case R.id.txt_forget_password:
                gotoForgetPasswordView();
                break;
            case R.id.btn_ok:
                login();
                break;
        }
    }


    // 登录
    private void login(){
        final String userName = mEditUser.getText().toString();
        final String password = mEditPassword.getText().toString();
        // The network check runs first, so offline input is never validated and only the
        // no-network toast appears.
        if (!checkNet() || !checkInput(userName, password)) {
            return;
        }
        mLoginType = UserCenter.LoginType.LE_LOGIN;
        // Callbacks arrive through ResourceLoadingCallback; getHandler returns null and
        // onCachedResource ignores cached accounts.
        SportsResource.buildUserService().signin(this,userName,password,new ResourceLoadingCallback<UserAccount>() {
            @Override
            public void onCachedResource(UserAccount userAccount) {
            }

            @Override
            public void onResource(UserAccount userAccount) {
                // A null account does nothing: no toast, no analytics event, and the screen stays
                // open.
                if (userAccount != null) {
                    //保存用户信息
                    userCenter.saveUserInfo(userAccount,password,mLoginType);
                    // 登录评论系统
                    AccountInfo ai = new AccountInfo();
                    ai.nickname = userAccount.getUserProfile().getNickname();
                    ai.isv_refer_id = userAccount.getUserProfile().getUserID();
                    ai.img_url = userAccount.getUserProfile().getAvatarUrl();
                    // This activity is the CallBack, so the comment-system result lands in success
                    // or error and sets UserCenter.isCommentLogin.
                    CommentSdk.ssoLogin(LoginActivity.this, ai, LoginActivity.this);
                    // Set before onLogin so the success event carries the "LePhone" label.
                    KEY_PLAT = "LePhone";
                    onLogin();
                }
            }
            @Override
            public void onFailure(ResourceLoadingFailure resourceLoadingFailure) {
                KEY_PLAT = "LePhone";
                onLoginFail(resourceLoadingFailure);
            }

            @Override
            public void onCancel() {
                KEY_PLAT = "LePhone";
                onLoginCancel();
            }

            @Override
            public Handler getHandler() {
                return null;
            }
        });
        // Sent as soon as the request is started, without waiting for its outcome, using KEY_PLAT
        // as it stands at that moment.
        ORAnalyticUtil.SubmitEvent("app.signin","plat",KEY_PLAT);
    }

    private void onLoginCancel () {
        ORAnalyticUtil.SubmitEvent("app_signin_cancel");
    }

    // 检查网络是否可用
    private boolean checkNet() {
        // 可用网络检测
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_available_net, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void onLoginFail(ResourceLoadingFailure resourceLoadingFailure) {
        // Logs the failure message and reason, tells the user to check their input, and reports
        // the failure with the current platform label.
        DLog.d(TAG,resourceLoadingFailure.getMessage()+" onFailure "+resourceLoadingFailure.getReason());
        Toast.makeText(this, R.string.login_failed_please_check, Toast.LENGTH_LONG).show();
        ORAnalyticUtil.SubmitEvent("app.signin_failed","plat",KEY_PLAT);
    }
    private void onLogin () {
        // Announces success to the app with a "login status" broadcast carrying is_login=true,
        // then closes this screen.
        ToastUtil.shortShow(this, getString(R.string.login_successed));
        Intent intent = new Intent("com.ralreren.glivesports.login.status");
        intent.putExtra("is_login", true);
        sendBroadcast(intent);
        finish();
        ORAnalyticUtil.SubmitEvent("app.signin_success","plat",KEY_PLAT);
    }

    // 忘记密码
    private void gotoForgetPasswordView() {
        // Opens the password recovery page in WebViewActivity with a title and no right icon.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", "找回密码");
        intent.putExtra("rightIcon", false);
        intent.putExtra("URL", "http://sso.example/user/mBackPwd");
        startActivity(intent);
    }

    private void thirdLogin () {
        // ShareSDK is initialised before GetTokenPage is shown with the same login status intent
        // that onLogin broadcasts.
        ShareSDK.initSDK(this);
        GetTokenPage getTokenPage = new GetTokenPage();
        getTokenPage.show(this, new Intent("com.ralreren.glivesports.login.status"));
        ORAnalyticUtil.SubmitEvent("app.signin","plat",KEY_PLAT);
    }

    public void setOnShareButtonClickListener(PlatformListFakeActivity.OnShareButtonClickListener onShareButtonClickListener) {
        this.onShareButtonClickListener = onShareButtonClickListener;
    }

    /**
     * Third-party entry point from the grid buttons; platform is null when getPlatform rejected
     * that provider.
     */
    private void thirdLogin (Platform platform) {
        if (platform == null) {
            ToastUtil.shortShow(this, getString(R.string.login_error));
            return;
        }
        if (!checkNet()) {
            return;
        }

        // The listener must be set before showUser so ShareSDK reports to onComplete, onError or
        // onCancel on this activity.
        platform.setPlatformActionListener (this);
        platform.showUser(null);
        DLog.d(TAG," thirdLogin "+platform);
        ORAnalyticUtil.SubmitEvent("app.signin","plat",KEY_PLAT);
    }


    @Override
    protected void onResume() {
        // A stored user name means someone is already signed in, so the screen closes on every
        // resume, including a return from an external sign-in.
        if (!TextUtils.isEmpty(userCenter.getUserName())) {
            finish();
        }
        super.onResume();
    }

    /**
     * Message protocol read by handleMessage: arg1 is 1 for success, 2 for error, 3 for cancel;
     * arg2 is the ShareSDK action and obj is the platform.
     */
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        // Hands the message to UIHandler so handleMessage, not this callback, does the work.
        UIHandler.sendMessage(msg, this);
    }
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }
    public void onError(Platform platform, int action, Throwable t) {
        // Prints the error, then posts code 2 so handleMessage shows the error toast.
        t.printStackTrace();
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    public boolean handleMessage(Message msg) {
        // Every case reads the platform from msg.obj, so messages must come from the three
        // listener callbacks above.
        Platform plat = (Platform) msg.obj;
        String text = GetTokenPage.actionToString(msg.arg2);
        switch (msg.arg1) {
            case 1: {
                String platName = plat.getName();
                // 成功
                String token = plat.getDb().getToken();
                String text2 = platName+" get token: " +token;
                String uid = plat.getDb().getUserId();
                mLoginType = UserCenter.LoginType.THIRD_LOGIN;
                DLog.d(TAG, OAUTH_TYPE_MAP.get(platName)+" "+APP_KEY_MAP.get(platName));
                final String userName = plat.getDb().getUserName();
                final String userAvatarUrl = plat.getDb().getUserIcon();
                // Provider type and app key are looked up by the exact platform name, e.g.
                // "Wechat" gives WECHAT and its app key.
                OAuthCredentials oAuthCredentials = OAuthCredentials.from(OAUTH_TYPE_MAP.get(platName))
                        .accessToken(token)
                        .openID(uid)
                        .appKey(APP_KEY_MAP.get(platName))
                        .create();
                SportsResource.buildUserService().signinWithOAuthCredentials(this, oAuthCredentials, new ResourceLoadingCallback<UserAccount>() {
                    @Override
                    public void onCachedResource(UserAccount userAccount) {
                    }
                    @Override
                    public void onResource(UserAccount userAccount) {
                        if (userAccount != null) {
                            DLog.d(TAG, userAccount.getUserProfile().getNickname() + " onResource " + userAccount);
                            // Replaces the service's nickname and avatar with the provider's
                            // values before saving, so the stored profile and comment login show
                            // the third-party name and picture.
                            userAccount.getUserProfile().setNickname(userName);
                            userAccount.getUserProfile().setAvatarUrl(userAvatarUrl);
                            //保存用户信息
                            userCenter.saveUserInfo(userAccount, "", mLoginType);
                            // 登录评论系统
                            AccountInfo ai = new AccountInfo();
                            ai.nickname = userAccount.getUserProfile().getNickname();
                            ai.isv_refer_id = userAccount.getUserProfile().getUserID();
                            ai.img_url = userAccount.getUserProfile().getAvatarUrl();
                            CommentSdk.ssoLogin(LoginActivity.this, ai, LoginActivity.this);
                            // Label set inside the callback from the captured platName, so the
                            // success, failure or cancel event names the provider used.
                            KEY_PLAT = platName;
                            onLogin();
                        }
                    }

                    @Override
                    public void onFailure(ResourceLoadingFailure resourceLoadingFailure) {
                        KEY_PLAT = platName;
                        onLoginFail(resourceLoadingFailure);
                    }

                    @Override
                    public void onCancel() {
                        KEY_PLAT = platName;
                        onLoginCancel();
                    }

                    @Override
                    public Handler getHandler() {
                        return null;
                    }
                });
            }
            break;
            // On error the toast appears and removeAccount clears the platform's stored account
            // data, so the next attempt starts from a fresh authorization.
            case 2: {
                // 失败
                ToastUtil.shortShow(this, getString(R.string.login_error));
                plat.removeAccount();
                String text2 = plat.getName() + " caught error";
            }
            break;
            // A cancelled authorization only reports the cancel event; no message is shown to the
            // user.
            case 3: {
                // 取消
                String text2 = plat.getName() + " authorization canceled";
                onLoginCancel();
            }
        }

        // Returning false reports the message as not consumed to UIHandler.
        return false;
    }

    /**
     * CommentSdk callback: records in a static flag that the comment-system sign-in succeeded.
     */
    @Override
    public void success() {
        UserCenter.isCommentLogin = true;
    }


    /**
     * Clears the same flag when the comment-system sign-in fails; the app login itself still
     * stands.
     */
    @Override
    public void error(CyanException ex) {
        UserCenter.isCommentLogin = false;
    }

    // 检查登录的输入
    private boolean checkInput(String userName, String password) {
        if (TextUtils.isEmpty(userName)) {
            mTxtPasswordWarning.setText(R.string.input_user_warning);
            mTxtPasswordWarning.setVisibility(View.VISIBLE);
            return false;
        } else if (TextUtils.isEmpty(password)) {
            mTxtPasswordWarning.setText(R.string.input_password_warning);
            mTxtPasswordWarning.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    // 空的接口
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * Intentionally empty; only afterTextChanged does anything.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any edit in either field hides the password warning view, which is where checkInput
        // writes both of its messages.
        mTxtPasswordWarning.setVisibility(View.INVISIBLE);
    }
}
