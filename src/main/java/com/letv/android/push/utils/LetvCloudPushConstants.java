/*
 * Shared string constants for the push client: result codes for token requests and the broadcast
 * action that the repeating alarm uses to start the service.
 */
package com.letv.android.push.utils;

public class LetvCloudPushConstants {

	/**
	 * 申请的服务接收失败
	 * DeviceTokenReq
	 */
	public static final String CONNECTION_FAIL="D000001";
	/**
	 * 申请的服务接收失败
	 * DeviceTokenReq
	 */
	public static final String SERVER_ERROR="E000002";
	/**
	 * 包名参数错误或者没有获取到包名参数
	 */
	public static final String PKGNAME_INVALID="P000003";
	/**
	 * 申请成功
	 * RetCode
	 */
	public static final String SUCCESS_CODE = "A000000";
	/**
	 * 发送广播启动service action
	 */
	public static final String LETV_PUSH_START_SERVICE_ACTION="letv_push_start_service_action";
}
