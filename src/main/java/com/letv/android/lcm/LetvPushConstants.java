/*
 * Shared string keys and codes for the push client. They cover the intent actions, the extra names
 * read by LetvPushBaseIntentService, the message-type values, and the result codes that
 * LetvPushManager compares with the codes from callbacks.
 */
package com.letv.android.lcm;

public class LetvPushConstants
{
    /**
     * broadcast
     */
    public static final String INTENT_FROM_LETV_PUSH_MESSAGE =
        "com.letv.android.push.intent.RECEIVE";
    public static final String INTENT_FROM_LETV_PUSH_REGISTRATION_CALLBACK =
        "com.letv.android.push.intent.REGISTRATION";
    public static final String EXTRA_ERROR = "error";
    /**
     * EXTRA_DEVICE_TOKEN and DEVICE_TOKEN hold the same value, so either name reads the same
     * extra.
     */
    public static final String EXTRA_DEVICE_TOKEN = "device_token";
    public static final String ERROR_MAIN_THREAD = "error_main_thread";
    public static final String ERROR_SERVICE_NOT_AVAILABLE =
        "error_service_not_available";


    public static final String RECEIVE_MSG_ACTION =
        "com.letv.android.push.RECEIVE_MESSAGE";

    public static final String MSG_TYPE = "msg_type";


    public static final String MESSAGE = "msg";
    public static final String DEVICE_TOKEN = "device_token";
    public static final String TYPE_MSG = "type_msg";
    public static final String TYPE_TOKEN_CHANGED = "type_token_changed";
    public static final String CODE = "code";
	public static final String SERV_ID = "serv_id";
	/**
	 * LetvPushManager turns SERVER_ERROR and CONNECTION_FAIL into an ERROR_SERVICE_NOT_AVAILABLE
	 * exception. SUCCESS_CODE and PKGNAME_INVALID are only logged.
	 */
	public static final String SERVER_ERROR = "E000002";
	public static final String CONNECTION_FAIL = "D000001";
	public static final String PKGNAME_INVALID = "P000003";
	public static final String SUCCESS_CODE = "A000000";
	
	public static final String TYPE_REGIST = "type_regist";

}
