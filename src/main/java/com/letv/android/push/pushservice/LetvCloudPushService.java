/*
 * Keeps the device registered with a push backend over HTTP and logged into an XMPP server, then
 * forwards pushed messages to client apps as broadcasts. onStartCommand and bound clients both
 * lead to registOrLogin. When no token and password are stored, registOrLogin runs an HTTP
 * registration; otherwise it starts ConnectionTask. A successful registration saves the
 * credentials, answers the clients that were waiting and then logs in. The static deviceToken,
 * loginPwd and appList, together with the queued callbacks and appListTemp, link the binder calls
 * to the registration callback. Failed logins are retried on mHandler under counters, and
 * onDestroy saves the app list and starts the service again.
 */
package com.letv.android.push.pushservice;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.letv.android.lcm.ILetvPushService;
import com.letv.android.lcm.IServCallback;
import com.letv.android.push.http.bean.MsgInfo;
import com.letv.android.push.http.bean.UserInfo;
import com.letv.android.push.http.parser.MessageInfoParser;
import com.letv.android.push.http.request.HttpPushRegistRequest;
import com.letv.android.push.http.request.HttpPushUnregistRequest;
import com.letv.android.push.utils.CommonUtil;
import com.letv.android.push.utils.EncryptUtil;
import com.letv.android.push.utils.LetvCloudPushConstants;
import com.letv.android.push.utils.PushUtil;
import com.letv.coresdk.async.TaskCallBack;
import com.letv.utils.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.proxy.ProxyInfo;
import org.jivesoftware.smack.util.StringUtils;

public class LetvCloudPushService extends Service {
    private static final String TAG = "LetvCloudPushService";
    /**
     * Besides logging, this flag gates both token-changed broadcasts in registCallback, so turning
     * it off would also stop those broadcasts.
     */
    private static final boolean DEBUG = true;
    /**
     * Read in init and written by saveLoginInfo, both after a registration and when a failing
     * login forces a new registration.
     */
    public static final String LOGIN_FILE_NAME = "le_login.xml";
    /**
     * Read into appList in init and written back from it in onDestroy; its presence also chooses
     * how registCallback broadcasts a token change.
     */
    public static final String APP_LIST_FILE_NAME = "le_app_list.xml";
    public static final String PASSWORD = "pwd";
    public static final String DEFAULT_STR = "";
    // The XMPP server; the setting push.xmpp.host points the service at another one.
    private static final String SERVER = System.getProperty("push.xmpp.host", "10.154.252.152");
    /**
     * Kept as a String because it travels through the AsyncTask's String parameters and is parsed
     * back to an int in doInBackground.
     */
    private static final String PORT = "5222";
    /**
     * The configuration most recently built by prepareConnection; connectionListener turns
     * reconnection off on this object when no network is available.
     */
    private ConnectionConfiguration config;
    private String mApikey;
    private String mSecretKey;
    private String mImei;
    private String mImsi;
    private String mMacAddress;
    private String mDeviceId;
    private IBinder mBinder = new PushBinder();
    private Connection mConnection;
    private Handler mHandler = new Handler();
    /**
     * Clients that asked for a token before one existed; registCallBack answers each non-null
     * entry once and then drops it.
     */
    private List<IServCallback> iServCallbacks = new ArrayList<IServCallback>();
    /**
     * Pending unregister replies keyed by package name, so a second unregister from the same
     * package replaces the earlier callback before the first reply arrives.
     */
    private HashMap<String, IServCallback> callBackMaps = new HashMap<String, IServCallback>();
    /**
     * Packages that receive token-changed broadcasts; static so it is shared with every instance,
     * loaded in init and saved in onDestroy.
     */
    private static ArrayList<String> appList = new ArrayList<String>();
    /**
     * Packages that registered while no token existed; addRegistApp2AppList merges them into
     * appList only after registration succeeds.
     */
    private ArrayList<String> appListTemp = new ArrayList<String>();
    /**
     * RUNNING while an HTTP registration is outstanding, so repeated registOrLogin calls from
     * start, bind or retries don't send a second request; every branch of registCallback sets it
     * back to FINISH.
     */
    private int mRegistState = FINISH;

    public static final String MSG_RECEIPT = "1";
    public static final int RUNNING = 0;
    public static final int FINISH = 1;
    private static final String TYPE_MSG = "type_msg";
    private static final String TYPE_TOKEN_CHANGED = "type_token_changed";
    private static final String BROADCAST_ACTION = "com.letv.android.push.RECEIVE_MESSAGE";
    private static final String MSG_TYPE = "msg_type";
    private static final String DEVICE_TOKEN = "device_token";
    private static final String MSG_CODE = "code";
    private static final String MESSAGE = "msg";
    private static final String SERV_ID = "serv_id";
    /**
     * Counts failed logins that were retried; a successful login resets it to 0, and reaching
     * MANUAL_RECONNECT_LIMIT_MAX also resets it.
     */
    private int manualReconnectCount;

    /**
     * Starting from 0, failures while the count is 0 to 4 retry the same credentials. Failures at
     * counts 5 to 7 clear the credentials and register again. A failure at count 8 resets to 0 and
     * schedules nothing.
     */
    private int MANUAL_RECONNECT_LIMIT = 5;
    private int MANUAL_RECONNECT_LIMIT_MAX = 8;
    private int RECONNECT_TIME_DELAY = 15 * 1000;// 15s后重连
    private int REGET_NEW_TOKEN_TIME_DELAY = 15 * 1000;// 超出重连次数后重新register时长

    static {
        try {
            // Class.forName runs the class's static initializer before any connection is created;
            // if loading fails, this is only logged.
            Class.forName("org.jivesoftware.smack.ReconnectionManager");
        }
        catch (Exception e) {
            DebugLog.log("LetvCloudPushService", "load ReconnectionManager fail");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();

    }

    /**
     * Must run before registOrLogin, because the stored token and password loaded here decide
     * between registering and logging in. A missing file is handled by whatever CommonUtil
     * returns.
     */
    private void init() {
        initParameters();
        appList = (ArrayList<String>) CommonUtil.parseAppListXml(this, APP_LIST_FILE_NAME);
        Map<String, String> parseLoginInfoXmlMap = CommonUtil.parseLoginInfoXml(
                this, LOGIN_FILE_NAME);
        deviceToken = parseLoginInfoXmlMap.get(DEVICE_TOKEN);
        loginPwd = parseLoginInfoXmlMap.get(PASSWORD);
        // The password is logged only as a mask, or as null when absent.
        DebugLog.log("LetvCloudPushService", "token" + deviceToken + "+++pwd" + (loginPwd == null ? null : "***") + "applist" + appList.size());
        for (String str : appList) {
            DebugLog.log("LetvCloudPushService", str);

        }
    }

    /**
     * 初始化参数
     */
    private void initParameters() {
        // Both values feed the register signature and the unregister signature, and the key is
        // also sent with each request.
        mApikey = "YOUR_API_KEY";
        mSecretKey = "YOUR_SECRET_KEY";

        // These identifiers are sent with the registration request and also go into its signature.
        mImei = CommonUtil.getIMEI(this);
        mImsi = CommonUtil.getIMSI(this);
        mMacAddress = CommonUtil.getMacAddress(this);
        mDeviceId = CommonUtil.getDeviceId(this);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.setIsDebug(DEBUG);
        if (mConnection == null || !mConnection.isConnected()
                || !mConnection.isAuthenticated()) {
            // Arms the alarm before trying to connect, whatever the outcome of the attempt.
            PushUtil.startAlarm(getApplicationContext());

            registOrLogin();
        }
        else {
            DebugLog.log("LetvCloudPushService", "service on start ,connnection has already created and connnected");
        }
        return Service.START_STICKY;
    }

    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private static String deviceToken;
    private static String loginPwd;

    /**
     * regist and login
     */
    private void registOrLogin() {
        DebugLog.log(TAG, "register " + "devicetoken=" + deviceToken + " pwd=" + (loginPwd == null ? null : "***") + " mRegistStat=" + mRegistState);

        if (deviceToken == null || "".equals(deviceToken)
                || loginPwd == null || "".equals(loginPwd)) {
            // The signature is computed even when a registration is already running and the
            // request is skipped.
            String sign = EncryptUtil.sign(mApikey, mImei, mImsi, mMacAddress,
                    mDeviceId, mSecretKey);
            if (mRegistState != RUNNING) {
                mRegistState = RUNNING;
                HttpPushRegistRequest httpPushRegistRequest = new HttpPushRegistRequest(
                        getApplicationContext(), registCallback);
                httpPushRegistRequest.execute(mApikey, mImei, mImsi,
                        mMacAddress, mDeviceId, sign);
            }
        }
        else {
            login(deviceToken, loginPwd);
        }
    }

    /**
     * Code 0 with a non-null result is success. Code 1 and any unlisted code report SERVER_ERROR,
     * codes 2 and 3 report CONNECTION_FAIL, and every path marks registration finished so a later
     * call may retry.
     */
    private TaskCallBack registCallback = new TaskCallBack() {
        UserInfo userInfo = null;

        public void callback(int code, String message, Object object) {
            DebugLog.log(TAG, "callback code=" + code);
            if (code == 0 && object != null) {
                mRegistState = FINISH;
                userInfo = (UserInfo) object;
                // If the app list file exists, each stored package gets its own targeted
                // broadcast; otherwise only this app's package is told.
                boolean fileIsExist = CommonUtil.checkFileIsExist(
                        getApplicationContext(), APP_LIST_FILE_NAME);
                if (fileIsExist) {
                    // A change is announced when there was no old token, or when a non-empty old
                    // token differs from the new user name. For example, old "a@h" and new "b@h"
                    // broadcast, while an old empty string never does.
                    if (deviceToken == null
                            || (deviceToken != null
                            && deviceToken.length() > 0 && !deviceToken
                            .equals(userInfo.getUserName()))) {
                        if (DEBUG) {
                            for (String pkgName : appList) {

                                DebugLog.log(TAG, "device token changed old=" + deviceToken
                                        + " new=" + userInfo.getUserName());
                                Intent intent = new Intent();
                                intent.setAction(BROADCAST_ACTION);
                                intent.addCategory(pkgName);
                                intent.setPackage(pkgName);
                                intent.putExtra(MSG_TYPE, TYPE_TOKEN_CHANGED);
                                // parseName keeps only the user part of the XMPP address, so
                                // "abc@host/res" goes out as "abc".
                                intent.putExtra(DEVICE_TOKEN, StringUtils
                                        .parseName(userInfo.getUserName()));
                                sendBroadcast(intent);
                            }
                        }
                    }
                }
                else {
                    if (deviceToken == null
                            || (deviceToken != null
                            && deviceToken.length() > 0 && !deviceToken
                            .equals(userInfo.getUserName()))) {
                        if (DEBUG) {
                            DebugLog.log(TAG, "device token changed old=" + deviceToken
                                    + " new=" + userInfo.getUserName());
                            Intent intent = new Intent();
                            intent.setAction(BROADCAST_ACTION);
                            intent.setPackage(getPackageName());
                            intent.putExtra(MSG_TYPE, TYPE_TOKEN_CHANGED);
                            intent.putExtra(DEVICE_TOKEN, StringUtils
                                    .parseName(userInfo.getUserName()));
                            sendBroadcast(intent);
                        }
                    }
                }
                // The order matters. Credentials are saved first, then waiting clients get the new
                // token, then the statics are updated, then queued packages join appList, and only
                // then does the login start.
                CommonUtil.saveLoginInfo(getApplicationContext(),
                        userInfo.getUserName(), userInfo.getPassWord(),
                        LOGIN_FILE_NAME);
                mRegistState = FINISH;
                registCallBack(LetvCloudPushConstants.SUCCESS_CODE, StringUtils
                        .parseName(userInfo.getUserName()));
                // The full address is kept in deviceToken, unlike the name part sent to clients;
                // login later strips any resource from it.
                deviceToken = userInfo.getUserName();
                loginPwd = userInfo.getPassWord();
                addRegistApp2AppList();
                login(deviceToken, loginPwd);
            }
            else {
                if (1 == code) {
                    mRegistState = FINISH;
                    registCallBack(LetvCloudPushConstants.SERVER_ERROR, DEFAULT_STR);
                }
                else if (3 == code
                        || 2 == code) {
                    mRegistState = FINISH;
                    registCallBack(LetvCloudPushConstants.CONNECTION_FAIL, DEFAULT_STR);
                }
                else {
                    mRegistState = FINISH;
                    registCallBack(LetvCloudPushConstants.SERVER_ERROR, DEFAULT_STR);
                }
            }
        }
    };

    /**
     * register callback
     *
     * @param code
     * @param token
     */
    public void registCallBack(String code, String token) {
        // Each non-null callback is answered and removed, so a waiting client is told only once. A
        // RemoteException ends the loop, leaving the remaining callbacks queued.
        try {
            Iterator<IServCallback> iterator = iServCallbacks.iterator();
            DebugLog.log(TAG, "registCallBack213123");
            while (iterator.hasNext()) {
                IServCallback next = iterator.next();
                if (next != null) {
                    DebugLog.log(TAG, "registCallBack");
                    next.onRegistCallback(code, token);
                    iterator.remove();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    protected void addRegistApp2AppList() {
        // Removing and then re-adding keeps each package once. For example, appList [a,b] with
        // temp [b,c] becomes [a] and then [a,b,c], and temp is emptied.
        appList.removeAll(appListTemp);
        appList.addAll(appListTemp);
        appListTemp.clear();
    }

    /**
     * unregist callback
     *
     * @param code
     * @param key
     */
    public void unRegistCallBack(String code, String key) {
        // Looks up the key among the pending entries, sends it the result code and removes it.
        // After a RemoteException the entry stays in the map.
        Set<String> keySet = callBackMaps.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            try {
                if (key.equals(iterator.next())) {
                    IServCallback iServCallback = callBackMaps.get(key);
                    iServCallback.onUnRegistCallback(code);
                    iterator.remove();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void login(String token, String pwd) {
        // The resource part is stripped and the password is encrypted before both are handed to
        // ConnectionTask, together with the fixed server and port.
        String jid = StringUtils.parseBareAddress(token);
        String encryptPasswd = EncryptUtil.encryptPwd(pwd);
        ConnectionTask connTask = new ConnectionTask();
        connTask.execute(jid, encryptPasswd, SERVER, PORT);
    }

    /**
     * Host and port are explicit when either one is given, and the service name is always the
     * domain of the jid. Because login always passes PORT, the port parses to 5222, not -1, so
     * that path always takes the first branch.
     */
    private Connection prepareConnection(String jid, String server, int port) {
        ConnectionConfiguration config = null;
        ProxyInfo proxyinfo = ProxyInfo.forNoProxy();
        String serviceName = StringUtils.parseServer(jid);
        if (port != -1 || !TextUtils.isEmpty(server)) {
            int usePort = port == -1 ? 5222 : port;
            String useServer = TextUtils.isEmpty(server) ? serviceName : server;
            config = new ConnectionConfiguration(useServer, usePort, serviceName, proxyinfo);
            this.config = config;
        }
        else {
            config = new ConnectionConfiguration(serviceName, proxyinfo);
            this.config = config;
        }
        // No presence and no roster are sent at login. TLS is enabled, SASL is on, and Smack's own
        // reconnection is allowed until connectionListener turns it off.
        config.setSendPresence(false);
        config.setRosterLoadedAtLogin(false);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
        config.setSASLAuthenticationEnabled(true);
        config.setReconnectionAllowed(true);
        return new XMPPConnection(config);
    }

    /**
     * unregister
     */
    public void onUnRegist(String devToken, String appId, String sendId, String pkgname, TaskCallBack callBack) {
        // Signs the key, token, ids, package and secret, then passes everything to the request
        // overload.
        String sign = EncryptUtil.unRegistSign(mApikey, devToken, appId,
                sendId, pkgname, mSecretKey);
        onUnRegist(sign, mApikey, devToken, appId, sendId, pkgname, callBack);
    }

    /**
     * True only when pkgName is one of the packages sharing the caller's uid; the binder uses it
     * so a caller can unregister only its own package.
     */
    public boolean checkValid(int uid, String pkgName) {
        boolean flag = false;
        PackageManager pm = getPackageManager();
        String[] packages = pm.getPackagesForUid(uid);
        for (int i = 0; i < packages.length; i++) {
            if (packages[i].equals(pkgName)) {
                flag = true;
            }
        }
        return flag;
    }

    public void onUnRegist(String sign, String apikey, String devToken, String appId, String servId, String pkgname, TaskCallBack callBack) {
        // The request is built and started on mHandler's thread, the thread that created the
        // service, rather than on the binder thread. Appending "" turns a null token into the text
        // "null".
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                HttpPushUnregistRequest httpPushUnrigistRequest = new HttpPushUnregistRequest(
                        getApplicationContext(), callBack);
                httpPushUnrigistRequest.execute(sign, apikey,
                        devToken + "", appId, servId, pkgname);
            }
        };
        mHandler.post(runnable);
    }

    /**
     * register callback or login
     */
    public void getDeviceToken(IServCallback callBack, String pkgName) {
        DebugLog.log(TAG, "getDeviceToken");
        if (deviceToken == null || "".equals(deviceToken)) {
            if (!iServCallbacks.contains(callBack)) {
                iServCallbacks.add(callBack);
            }

            if (!appListTemp.contains(pkgName)) {
                appListTemp.add(pkgName);
            }
        }
        else {
            try {
                if (!appList.contains(pkgName)) {
                    appList.add(pkgName);
                }
                callBack.onRegistCallback(LetvCloudPushConstants.SUCCESS_CODE,
                        StringUtils.parseName(deviceToken));
            } catch (RemoteException e) {
                DebugLog.log(TAG, e.getMessage());
                e.printStackTrace();
            }
        }
        checkConnect();
    }

    /**
     * regist or login
     */
    private void checkConnect() {
        // When there is no authenticated connection, registOrLogin is posted to mHandler so it
        // runs on that thread instead of the binder thread that called getDeviceToken.
        if (mConnection == null || !mConnection.isConnected()
                || !mConnection.isAuthenticated()) {
            DebugLog.log(TAG, "try regiter or login");
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    registOrLogin();
                }
            };
            mHandler.post(runnable);
        }
        else {
            DebugLog.log("LetvCloudPushService", "server already login");
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // Saves appList so the registered packages survive, re-arms the alarm and restarts itself.
        super.onDestroy();
        DebugLog.log("onDestroy", "onDestroy");
        CommonUtil.saveAppList(getApplicationContext(), appList,
                APP_LIST_FILE_NAME);

        PushUtil.startAlarm(getApplicationContext());

        Intent intent = new Intent(this, LetvCloudPushService.class);
        startService(intent);
    }

    /**
     * Xmpp connection task
     */
    class ConnectionTask extends AsyncTask<String, Void, Boolean> {
        private String jid;
        private String password;
        private String server;
        private String login;
        private XMPPException exception;
        private ConnectionConfiguration config;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result == true) {
                DebugLog.log(TAG, "login success");
            }
            else {
                DebugLog.log(TAG, "login fail");
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            DebugLog.log("LetvCloudPushService", "Xmpp login task");
            jid = params[0];
            password = params[1];
            // -1 means no port was given; prepareConnection then falls back to 5222.
            int port = -1;
            if (params.length > 2) {
                server = params[2];
            }
            if (params.length > 3 && !TextUtils.isEmpty(params[3])) {
                port = Integer.parseInt(params[3]);
            }

            DebugLog.log("LetvCloudPushService", "jid " + jid + " server  "
                    + server + " port " + port);
            login = StringUtils.parseName(jid);
            // mConnection is replaced before it connects, so a check made meanwhile sees an
            // unconnected connection and may start another attempt.
            mConnection = prepareConnection(jid, server, port);

            try {
                // The packet listener is attached before connecting so that messages delivered
                // right after login are not missed.
                mConnection.addPacketListener(packetListener, packetFilter);
                mConnection.connect();
                // Registers PLAIN at preference index 0, ahead of the other SASL mechanisms,
                // before login negotiates.
                SASLAuthentication.supportSASLMechanism("PLAIN", 0);
                Thread.sleep(2000L);
                mConnection.login(login, password);
                DebugLog.log(TAG, "connect to Xmpp server success" + mConnection.getUser() + StringUtils.parseName(mConnection.getUser()));

                // The connection listener is attached only after a successful login, and the retry
                // counter starts over.
                mConnection.addConnectionListener(connectionListener);
                manualReconnectCount = 0;
            } catch (Exception e) {
                NetworkInfo availableNetWorkInfo = CommonUtil.getAvailableNetWorkInfo(LetvCloudPushService.this.getApplicationContext());
                // Retries are scheduled only when a network is available; without one, the task
                // just returns false.
                if (availableNetWorkInfo != null) {
                    if (manualReconnectCount < MANUAL_RECONNECT_LIMIT) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                registOrLogin();
                                manualReconnectCount++;
                                DebugLog.log(TAG, "register Xmpp server", "failed");
                            }
                        }, RECONNECT_TIME_DELAY);
                    } else if (manualReconnectCount < MANUAL_RECONNECT_LIMIT_MAX) {
                        // Clearing the saved file and deviceToken makes the next registOrLogin
                        // take the registration path and fetch new credentials.
                        CommonUtil.saveLoginInfo(LetvCloudPushService.this.getApplicationContext(), "", "", LOGIN_FILE_NAME);
                        deviceToken = null;
                        password = null;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                manualReconnectCount++;
                                registOrLogin();
                            }
                        }, REGET_NEW_TOKEN_TIME_DELAY);
                    } else {
                        // At the top limit the counter resets and nothing is scheduled; a later
                        // start or bind begins a fresh cycle from 0.
                        deviceToken = null;
                        password = null;
                        manualReconnectCount = 0;
                    }
                }
                return false;
            }
            return true;

        }
    }

    /**
     * Apart from logging, it reacts only to an error close. If no network is available then, it
     * turns off Smack's reconnection on the shared config.
     */
    ConnectionListener connectionListener = new ConnectionListener() {

        @Override
        public void reconnectionSuccessful() {
            DebugLog.log(TAG, "reconnectionSuccessful");
        }

        @Override
        public void reconnectionFailed(Exception e) {
            DebugLog.log(TAG, "reconnectionFailed" + e.getMessage());

        }

        @Override
        public void reconnectingIn(int seconds) {
            DebugLog.log(TAG, "reconnectingIn" + seconds);

        }

        @Override
        public void connectionClosedOnError(Exception e) {
            DebugLog.log(TAG, "connectionClosedOnError" + e.getMessage());
            NetworkInfo availableNetWorkInfo = CommonUtil.getAvailableNetWorkInfo(getApplicationContext());
            if (availableNetWorkInfo == null) {
                config.setReconnectionAllowed(false);
            }
        }

        @Override
        public void connectionClosed() {
            DebugLog.log(TAG, "connectionClosed");

        }
    };

    /**
     * Accepts every packet, so packetListener sees all traffic and does its own filtering by type.
     */
    PacketFilter packetFilter = new PacketFilter() {
        @Override
        public boolean accept(Packet packet) {
            DebugLog.log(TAG, packet.toString() + "+++++accept");
            return true;
        }
    };

    /**
     * Only message packets are handled. The body is URL-decoded as UTF-8 and parsed; unparseable
     * content is ignored. A target package that is not installed is unregistered entirely, while
     * an installed one gets a broadcast.
     */
    PacketListener packetListener = new PacketListener() {
        @Override
        public void processPacket(Packet packet) {
            DebugLog.log(TAG, packet.toString() + "1++++processPacket");
            if (packet instanceof org.jivesoftware.smack.packet.Message) {
                org.jivesoftware.smack.packet.Message mms = (org.jivesoftware.smack.packet.Message) packet;
                Message myMsg = new Message(mms);
                try {
                    DebugLog.log(TAG, myMsg.getBody() + "2++++processPacket");
                    String content = URLDecoder.decode(myMsg.getBody(), "UTF-8");
                    MsgInfo msgInfo = MessageInfoParser.parserToMsg(content);
                    if (msgInfo != null) {
                        String serverMsg = msgInfo.getMsg();
                        String pkgName = msgInfo.getPkgName();
                        String servId = msgInfo.getServId();
                        boolean check = CommonUtil.checkPackage(pkgName,
                                getApplicationContext());
                        if (!check) {
                            // removeApp is true, so a successful unregister also drops the package
                            // from appList.
                            onUnRegist(deviceToken, DEFAULT_STR, DEFAULT_STR,
                                    pkgName, new UnRegistTask(pkgName, true));
                        }
                        else {
                            Intent intent = new Intent();
                            intent.setAction(BROADCAST_ACTION);
                            intent.addCategory(pkgName);
                            intent.setPackage(pkgName);
                            intent.putExtra(MSG_TYPE, TYPE_MSG);
                            // This extra carries the device id from CommonUtil, not the push
                            // token.
                            intent.putExtra(DEVICE_TOKEN, mDeviceId);
                            intent.putExtra(MSG_CODE, LetvCloudPushConstants.SUCCESS_CODE);
                            intent.putExtra(MESSAGE, serverMsg);
                            intent.putExtra(SERV_ID, servId);
                            sendBroadcast(intent);
                        }
                        DebugLog.log(TAG, content + "3++++processPacket");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Maps the unregister result onto a client reply, using the package name as the key into
     * callBackMaps. Codes other than 0 to 3 produce no reply and leave the pending entry in place.
     */
    class UnRegistTask implements TaskCallBack {
        private String key;
        /** false when one business id is unregistered: the app stays in the app list. */
        private boolean removeApp;

        public UnRegistTask(String key, boolean removeApp) {
            this.key = key;
            this.removeApp = removeApp;
        }

        @Override
        public void callback(int code, String message, Object object) {
            if (code == 0) {
                DebugLog.log(TAG, "unregist ok");
                if (removeApp) {
                    appList.remove(key);
                }
                unRegistCallBack(LetvCloudPushConstants.SUCCESS_CODE, key);
            }
            else if (1 == code) {// parameter error
                unRegistCallBack(LetvCloudPushConstants.SERVER_ERROR, key);
                DebugLog.log(TAG, "unregist error");
            }
            else if (3 == code
                    || 2 == code) {// network error
                unRegistCallBack(LetvCloudPushConstants.CONNECTION_FAIL, key);
                DebugLog.log(TAG, "unregist conn error");
            }

        }
    }

    /**
     * 推送服务Binder
     */
    private class PushBinder extends ILetvPushService.Stub {

        @Override
        public void onRegister(String pkgName, List<String> sendId,
                               IServCallback callBack) throws RemoteException {
            getDeviceToken(callBack, pkgName);
        }

        @Override
        public void onUnRegister(String pkgName, String sendId,
                                 IServCallback callBack) throws RemoteException {
            // getCallingUid gives the uid of the calling process, which checkValid compares
            // against the claimed package.
            int callingUid = getCallingUid();
            boolean checkValid = checkValid(callingUid, pkgName);
            if (!checkValid) {
                callBack.onUnRegistCallback(LetvCloudPushConstants.PKGNAME_INVALID);
                return;
            }
            callBackMaps.put(pkgName, callBack);
            // Only the given business id is sent as the serv id, with an empty package, so the app
            // stays in appList.
            onUnRegist(deviceToken, DEFAULT_STR, sendId, DEFAULT_STR, new UnRegistTask(pkgName, false));
        }

        @Override
        public void onUnRegisterAll(String pkgName, IServCallback callBack)
                throws RemoteException {
            int callingUid = getCallingUid();
            boolean checkValid = checkValid(callingUid, pkgName);
            if (!checkValid) {
                callBack.onUnRegistCallback(LetvCloudPushConstants.PKGNAME_INVALID);
                return;
            }
            callBackMaps.put(pkgName, callBack);
            // An empty serv id with the package name asks for the whole package to be
            // unregistered, and success removes it from appList.
            onUnRegist(deviceToken, DEFAULT_STR, DEFAULT_STR, pkgName, new UnRegistTask(pkgName, true));
        }

        @Override
        public void onGetDeviceToken(IServCallback callBack)
                throws RemoteException {
            // Replies straight away with the name part of the current token and does not trigger
            // registration.
            callBack.onGetDeviceToken(StringUtils.parseName(deviceToken));
        }

    }

}
