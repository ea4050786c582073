/*
 * Shifts password characters and builds request signatures. sign and unRegistSign each turn five
 * named values into key=value strings, sort them, append the secret key, URL-encode the result as
 * UTF-8 and hash it with MD5, so the receiving side must rebuild the same string in the same order
 * for the signatures to match. MD5 renders a digest as 32 lowercase hex characters.
 */
package com.letv.android.push.utils;

import com.letv.utils.DebugLog;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 密码加密策略：密码字符串中的每一个字符加一个它的位置序号，然后转译成对应符号
 * 示例：password = "Aa123Bb"
 *    A(65)第0位 -> A(65+0)
 *    a(97)第1位 -> b(97+1)
 *    1(49)第2位 -> 3(49+2)
 *    2(50)第3位 -> 5(50+3)
 *    3(51)第4位 -> 7(51+4)
 *    B(66)第5位 -> G(66+5)
 *    b(98)第6位 -> h(98+6)
 *    加密后结果 -> Ab357Gh
 */
public class EncryptUtil {

private static final String DEFAULT_ENCODING = "utf-8";
	
	/**
	 * 密码加密
	 * @param pwd
	 * @return String
	 */
	public static String encryptPwd(String pwd) {
		try {
			// Example: "xyz" becomes 'x'+0, 'y'+1='z', 'z'+2='|', giving "xz|". Char addition
			// wraps past 0xFFFF, and a null pwd throws inside the try, so null is returned.
			char[] chrs = new char[pwd.length()];
			pwd.getChars(0, pwd.length(), chrs, 0);
			for (int i = 0; i < pwd.length(); i++) {
				chrs[i] += i;
			}
			return new String(chrs);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return pwd;
	}	

	/**
	 * 生成签名
	 * 
	 * 
	 * @param apikey
	 * @param IMEI
	 * @param IMSI
	 * @param MAC
	 * @param DEVICEID
	 * @param secretkey
	 * @return
	 */
	public static String sign(String apikey, String IMEI, String IMSI, String MAC, String DEVICEID, String secretkey) {
		String signMD5 = "";
		try {
			List<String> signList = new ArrayList<String>();
			signList.add("apikey=" + apikey);
			signList.add("IMEI=" + IMEI);
			signList.add("IMSI=" + IMSI);
			signList.add("MAC=" + MAC);
			signList.add("DEVICEID=" + DEVICEID);

			// String order is case-sensitive with uppercase first, so the pieces always join as
			// DEVICEID, IMEI, IMSI, MAC, apikey; a null value appears as the text "null".
			Collections.sort(signList);
			StringBuilder sb = new StringBuilder();
			for (String signTemp : signList) {
				sb.append(signTemp);
			}
			sb.append(secretkey);

			// URL-encoding turns '=' into %3D before hashing; any exception leaves the result as
			// "".
			signMD5 = MD5(URLEncoder.encode(sb.toString(), "utf-8"));
			DebugLog.log("md5: {}", signMD5);
		} catch (Exception e) {
			DebugLog.log("PubUtils test error. ", e);
		}
		return signMD5;
	}

	/**
	 * 反注册
	 * 
	 * @param apikey
	 * @param token
	 * @param appid
	 * @param servid
	 * @param pkgname
	 * @param secretkey
	 * @return
	 */
	public static String unRegistSign(String apikey, String token, String appid, String servid, String pkgname, String secretkey) {
		String signMD5 = "";
		try {
			List<String> signList = new ArrayList<String>();
			signList.add("apikey=" + apikey);
			signList.add("token=" + token);
			signList.add("appid=" + appid);
			signList.add("servid=" + servid);
			signList.add("pkgname=" + pkgname);

			// Sorted order here is apikey, appid, pkgname, servid, token, followed by the secret
			// key.
			Collections.sort(signList);
			StringBuilder sb = new StringBuilder();
			for (String signTemp : signList) {
				sb.append(signTemp);
			}
			sb.append(secretkey);

			signMD5 = MD5(URLEncoder.encode(sb.toString(), "utf-8"));
			DebugLog.log("md5: {}", signMD5);
		} catch (Exception e) {
			DebugLog.log("PubUtils test error. ", e);
		}
		return signMD5;
	}
	
	/**
	 * 进行MD5转化
	 * @param s
	 * @return
	 */
	public static final String MD5(String s) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			// Uses the default charset, unlike MD5Helper's explicit UTF-8; a null s throws and
			// ends in the null return.
			byte[] strTemp = s.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The byte is sign-extended to int, so >>> 4 is followed by & 0xf to keep only its
				// high nibble; e.g. -1 (0xFF) gives 15 and then 15, i.e. "ff".
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
		}
		return null;
	}
}
