/*
 * Bean filled from the register server's answer. The push service logs in to XMPP with these two
 * values.
 */
package com.letv.android.push.http.bean;

import com.letv.coresdk.http.bean.LetvBaseBean;

/**
 * Account that the register server gives the device: the XMPP user name (a JID whose local part
 * is the device token) and its password.
 */
public class UserInfo implements LetvBaseBean {

	/**
	 * The local part before "@" is the device token.
	 */
	private String userName;
	private String passWord;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
}
