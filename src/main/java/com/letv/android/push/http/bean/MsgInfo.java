/*
 * Holds one pushed message after its body is read. The payload is msg, the sender is given by
 * appId and servId, and pkgName names the target app.
 */
package com.letv.android.push.http.bean;

/**
 * A pushed message as the XMPP body carries it: the payload for the app, the ids of the app and
 * the business that sent it, and the package it is meant for.
 */
public class MsgInfo {

	/**
	 * The payload delivered to the app, kept as text.
	 */
	private String msg;
	private String appId;
	private String servId;
	private String pkgName;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getServId() {
		return servId;
	}

	public void setServId(String servId) {
		this.servId = servId;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}
}
