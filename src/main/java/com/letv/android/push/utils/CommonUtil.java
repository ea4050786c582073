/*
 * Gathers device and network facts for the push client and keeps small XML records in the app's
 * private storage. Network helpers ask ConnectivityManager about the active connection. Identity
 * helpers read the IMEI, IMSI, model, brand and MAC, join them and hash them into an MD5 hex id,
 * which getDeviceID caches in a static field for the life of the process. The login pair and the
 * app list are serialized with XmlSerializer, written through write2File, and read back by pull
 * parsers that use the same tag constants, so writers and readers must keep those constants in
 * step. Most failures are caught and printed, and the helpers fall back to empty strings, false or
 * empty collections.
 */
package com.letv.android.push.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Xml;

import com.letv.utils.DebugLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * 底层公共类
 * 
 */
public class CommonUtil {
          
	/**
	 * TAG
	 */
	private static final String TAG = "CommonUtil";
	
	/**
	 * 编码类型utf-8
	 */
	public final static String DEFAULT_ENCODING = "utf-8";

	/**
	 * 无网
	 */
	public static final int NETTYPE_NO = 0;
	/**
	 * wifi
	 */
	public static final int NETTYPE_WIFI = 1;
	/**
	 * 2g
	 */
	public static final int NETTYPE_2G = 2;
	/**
	 * 3g
	 */
	public static final int NETTYPE_3G = 3;

	static File mFile;
	
	/**
	 * 判断网络是否可用
	 * @param context Context
	 */
	public static NetworkInfo getAvailableNetWorkInfo(Context context) {
		// Stays null unless an active network exists and reports isAvailable; it is also null when
		// the lookup throws, for example on a null context.
		NetworkInfo info = null;
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()) {
				info = networkInfo;
				return info;
			}
		} catch (Exception e) {
			e.printStackTrace();					
			DebugLog.log(TAG,e.getMessage());
		}
		return info;
	}
	
	/**
	 * 当前可用网络是否为wifi
	 * @param context Context
	 * @return boolean
	 */
	public static boolean isWifi(Context context) {
		// True only when getAvailableNetWorkInfo found a network and its type is TYPE_WIFI; with
		// no usable network the answer is false.
		NetworkInfo availableNetWorkInfo = getAvailableNetWorkInfo(context);
		if (availableNetWorkInfo != null) {
			int type = availableNetWorkInfo.getType();
			if (type == ConnectivityManager.TYPE_WIFI) {				
				return true;
			}
		}
		return false;
	}
	/**
	 * 判断网络状态
	 * @param mContext
	 * @return boolean    是否有网络可用
	 */
	public static boolean isConnect(Context mContext) {
		// 获取手机所有连接管理对象（包括对wifi,net等连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取网络连接管理的对象
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// 判断当前网络是否已经连接
		if (info != null && info.isConnected()) {
			// Reached only when the active network reports isConnected, a stricter test than the
			// isAvailable check used by getAvailableNetWorkInfo and getNetWorkType; nothing here
			// is caught, so a null context throws.
			return true;
		}
		return false;
	}

	/**
	 * 转化null值
	 * @param data
	 * @return
	 */
	public static String getDataEmpty(String data) {
		// Null or empty input gives ""; otherwise every space becomes an underscore, e.g. "Galaxy
		// Note 3" becomes "Galaxy_Note_3".
		String tmp = "";

		if (data != null && data.length() > 0) {
			tmp = data.replace(" ", "_");
		}

		return tmp;
	}
	
	/**
	 * 获取网络类型：wifi 2g 3g
	 * @param context Context
	 * @return NETTYPE
	 */
	public static int getNetWorkType(Context context) {
		// Stays NETTYPE_NO when there is no active network or it is not available.
		int nettype = NETTYPE_NO;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			if (ConnectivityManager.TYPE_WIFI == info.getType()) {
				nettype = NETTYPE_WIFI;
			} else {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				// Only CDMA, EDGE and GPRS count as 2G; every other value, including unknown and
				// LTE, maps to NETTYPE_3G.
				switch (tm.getNetworkType()) {
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_GPRS:
					nettype = NETTYPE_2G;
					break;
				default:
					nettype = NETTYPE_3G;
					break;
				}
			}
		}
		return nettype;
	}

	/**
	 * Builds the same hash as generateDeviceId but without the IMSI part; getIMSI uses it as its
	 * fallback, and leaving getIMSI out keeps the two methods from calling each other endlessly.
	 */
	private static String generate_DeviceId(Context context) {
		StringBuilder sbDeviceId = new StringBuilder();
		sbDeviceId.append(getIMEI(context));
		sbDeviceId.append(getDeviceName());
		sbDeviceId.append(getBrandName());
		sbDeviceId.append(getMacAddress(context));
		return MD5Helper(sbDeviceId.toString());
	}

	/**
	 * 
	 * @param context Context
	 * @return imie +imsi+device_name+brand_name+macaddress份额MD5加密后的数据
	 */
	public static String generateDeviceId(Context context) {
		// The parts are joined in the fixed order IMEI, IMSI, model, brand, MAC, so reordering
		// them changes every id. Empty parts simply drop out. MD5Helper then turns the joined text
		// into 32 lowercase hex characters. When getIMSI falls back, the IMSI part is itself an
		// MD5 of the other fields.
		StringBuilder sbDeviceId = new StringBuilder();
		sbDeviceId.append(getIMEI(context));
		sbDeviceId.append(getIMSI(context));
		sbDeviceId.append(getDeviceName());
		sbDeviceId.append(getBrandName());
		sbDeviceId.append(getMacAddress(context));
		return MD5Helper(sbDeviceId.toString());
	}
	
	/**
	 * 设备IMEI
	 * @param context Context
	 * @return String
	 */
	public static String getIMEI(Context context) {
		// A null context gives "" without touching the telephony service.
		String imei = "";
		if (context == null)
			return imei;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
			// Spaces are stripped from a real IMEI; a null or empty value is normalised to "".
			if (imei != null && imei.length() > 0) {
				imei = imei.replace(" ", "");
			} else {
				imei = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception from the telephony lookup also yields "", so callers always get a
			// non-null string.
			imei = "";
		}
		return imei;
	}	
	
	/**
	 * IMSI 
	 * @param context Context
	 * @return String
	 */
	public static String getIMSI(Context context) {
		String imsi = "";
		if (context == null)
			return imsi;
		// imsi is reset to null here, so if the lookup throws before getSubscriberId returns, the
		// method returns null; generateDeviceId then appends it as the text "null".
		imsi = null;
		try {

			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = tm.getSubscriberId();
			if (imsi != null && imsi.length() > 0) {
				imsi.replace(" ", "");

				if (TextUtils.isEmpty(imsi)) {
					imsi = generate_DeviceId(context);
				}
			} else {
				// A null or empty subscriber id is replaced by the hash from generate_DeviceId, so
				// a device without one still gets a stable, non-empty value.
				imsi = generate_DeviceId(context);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return imsi;
	}
	
	/**
	 * 获取MAC
	 * @param context Context
	 * @return String
	 */
	public static String getMacAddress(Context context) {
		// A null context, a null or empty MAC, or any exception all give "".
		if (context == null) {
			return "";
		}
		try {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			String macAddress = info.getMacAddress();
			if (macAddress != null && macAddress.length() > 0) {
				return macAddress;
			} else {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 设备ID
	 * @param context Context
	 * @return String
	 */
	public static String getDeviceId(Context context) {
		// Unlike getIMEI, this strips no spaces and does not replace null, so it returns whatever
		// getDeviceId gives, possibly null; it returns "" only when the lookup throws.
		String deviceId = "";
		TelephonyManager tm = null;
		try {
			tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceId;
	}	
	
	/**
	 * MD5加密
	 * @param str String
	 * @return String
	 */
	public static String MD5Helper(String str) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			// Hashes the UTF-8 bytes of str; a null str throws a NullPointerException at getBytes.
			messageDigest.update(str.getBytes(DEFAULT_ENCODING));
			byte[] resultByte = messageDigest.digest();

			StringBuilder strMd5 = new StringBuilder();
			for (int i = 0; i < resultByte.length; i++) {
				// toHexString of a masked byte below 16 has only one digit, so a zero is
				// prepended, e.g. 0x0a gives "a" and becomes "0a"; this keeps the 16 digest bytes
				// at exactly 32 characters.
				if (Integer.toHexString(0xFF & resultByte[i]).length() == 1) {
					strMd5.append("0").append(
							Integer.toHexString(0xFF & resultByte[i]));
				} else {
					strMd5.append(Integer.toHexString(0xFF & resultByte[i]));
				}
			}
			return strMd5.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only when MD5 or UTF-8 is unsupported; the method throws rather than return an
		// empty id.
		throw new RuntimeException("no device Id");
	}	
	
	/**
	 * 设备名称
	 * @return String
	 */
	public static String getDeviceName() {
		String name = Build.MODEL;
		// A null or empty Build value becomes "", so it adds nothing to the concatenated device
		// id.
		return (name != null && name.length() > 0) ? name : "";
	}

	/**
	 * 设备品牌
	 * @return String
	 */
	public static String getBrandName() {
		String name = Build.BRAND;
		return (name != null && name.length() > 0) ? name : "";
	}
	
	/**
	 * 版本号
	 * @return String
	 */
	public static String getOSVersionName() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 分辨率
	 * @param context Context
	 * @return String
	 */
	public static String getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "*" + dm.heightPixels;
	}
	
	/**
	 * Process-wide cache for getDeviceID, filled on first use.
	 */
	private static String deviceID;
	/**
	 * 获取设备标识符作为用户id
	 * @param context Context
	 * @return String
	 */
	public static String getDeviceID(Context context) {
		// MD5Helper never returns an empty string, so after the first call the id is never
		// regenerated and the context of later calls is ignored.
		if(TextUtils.isEmpty(deviceID)) {
			deviceID = generateDeviceId(context);
		}
		return deviceID;
	}
	
	/**
	 * 判断应用是否已安装
	 * @param pkg String
	 * @param conetext Context
	 * @return boolean
	 */
	public static boolean checkPackage(String pkg, Context conetext) {
		// A null or empty package name returns false without asking PackageManager.
		if (pkg == null || "".equals(pkg))
			return false;
		try {
			// Success of the lookup alone means true; GET_UNINSTALLED_PACKAGES also matches
			// packages removed with their data kept.
			conetext.getPackageManager().getApplicationInfo(pkg,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}	
	
	/**
	 * 保存用户信息
	 * @param context Context
	 * @param device_token String
	 * @param pwd String
	 * @param file String
	 * @return boolean
	 */
	public static boolean saveLoginInfo(Context context, String device_token, String pwd, String file) {
		// Builds <map><device_token>…</device_token><pwd>…</pwd></map> in memory and then hands
		// the whole text to write2File in one call.
		StringWriter writer = new StringWriter();
		try {
			XmlPullParserFactory fac = XmlPullParserFactory.newInstance();
			XmlSerializer ser = fac.newSerializer();
			ser.setOutput(writer);	
			ser.startDocument("utf-8", true);
			ser.startTag(null, START_END_TAG);
			
			ser.startTag(null, DEVICE_TOKEN);
			ser.text(device_token);
			ser.endTag(null, DEVICE_TOKEN);
			
			ser.startTag(null, PASSWORD);
			ser.text(pwd);
			ser.endTag(null, PASSWORD);
			
			ser.endTag(null, START_END_TAG);
			ser.endDocument();
		} catch (Exception e) {
			// If serialization throws, whatever text was already built is still written; the
			// return value reflects only the file write.
			e.printStackTrace();
		}
		return write2File(context, writer.toString(), file);
	}
	
	/**
	 * parseLoginInfoXml reads with these same tag names, so renaming them makes files saved
	 * earlier unreadable.
	 */
	public static final String START_END_TAG = "map"; 
	public static final String DEVICE_TOKEN = "device_token";
	public static final String PASSWORD = "pwd";
	
	/**
	 * 把xml文档写到文件中
	 * @param context Context
	 * @param res String
	 * @param file String
	 * @return boolean
	 */
	public static boolean write2File(Context context, String res, String file) {
		boolean flag = false;
		try {
			// MODE_PRIVATE replaces any existing file of that name in the app's private files
			// directory; the bytes come from getBytes() with the default charset.
			FileOutputStream os = context.openFileOutput(file, Context.MODE_PRIVATE);
			os.write(res.getBytes());
			os.flush();
			os.close();
			// Set only after write, flush and close have all succeeded.
			flag = true;
		} catch(Exception e) {
			e.printStackTrace();		
		}
		return flag;
	}
	
	/**
	 * 解析用户保存的信息
	 * @param context Context
	 * @param file String
	 * @return Map<String, String>
	 */
	public static Map<String, String> parseLoginInfoXml(Context context, String file) {
		// Values are stored under the DEVICE_TOKEN and PASSWORD keys. A missing file gives an
		// empty map, and a parse error returns whatever was collected before it.
		Map<String, String> map = new HashMap<String, String>();
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			InputStream is = context.openFileInput(file);
			xmlParser.setInput(is, DEFAULT_ENCODING);
			int evtType =xmlParser.getEventType();
			while(evtType!=XmlPullParser.END_DOCUMENT){ 
			    switch(evtType){ 
			           case XmlPullParser.START_TAG: 
			        	   String tag = xmlParser.getName();
			        	   // Tags are matched ignoring case. nextText reads the element's text and
			        	   // leaves the parser on its END_TAG, so the next() below continues after
			        	   // it; if a tag repeats, the last value wins.
			        	   if (tag.equalsIgnoreCase(DEVICE_TOKEN)) {
			        		   map.put(DEVICE_TOKEN, xmlParser.nextText());
			        	   }
			        	   if (tag.equalsIgnoreCase(PASSWORD)) {
			        		   map.put(PASSWORD, xmlParser.nextText());
			        	   }			        	   
			        	   break;
			           default:
			        	   break;
			    }           
			    evtType=xmlParser.next(); 
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return map;
	}	
	
	/**
	 * APP_INFO
	 */
	public static final String APP_INFO = "app";
	/**
	 * APP_LIST
	 */
	public static final String APP_LIST = "applist";
	
	/**
	 * 保存应用列表到文件中
	 * @param context Context
	 * @param appList List<String>
	 * @param file String
	 */
	public static void saveAppList(Context context, List<String> appList, String file) {
		// Produces <applist> with one <app> element per entry, in list order; an empty list gives
		// an empty root element.
		StringWriter writer = new StringWriter();
		try {
			XmlPullParserFactory fac = XmlPullParserFactory.newInstance();
			XmlSerializer ser = fac.newSerializer();
			ser.setOutput(writer);	
			ser.startDocument("utf-8", true);
			ser.startTag(null, APP_LIST);
			int size = appList.size();
			for (int i = 0; i < size; i++) {
				ser.startTag(null, APP_INFO);
				ser.text(appList.get(i));
				ser.endTag(null, APP_INFO);
			}
			ser.endTag(null, APP_LIST);
			ser.endDocument();
		}catch(Exception e) {
			e.printStackTrace();
		}
		// The full XML is logged, and the result of write2File is ignored, so callers get no
		// signal of a failed save.
		DebugLog.log(TAG, writer.toString());
		write2File(context, writer.toString(), file);
	}
	/**
	 * 解析上一次保存的应用列表
	 * @param context Context
	 * @param file String
	 * @return List<String>
	 */
	public static List<String> parseAppListXml(Context context, String file) {
		// Entries keep document order and duplicates are kept; a missing or unreadable file gives
		// an empty or partial list.
		List<String> appList = new ArrayList<String>();
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			InputStream is = context.openFileInput(file);
			xmlParser.setInput(is, DEFAULT_ENCODING);
			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				switch (evtType) {
				case XmlPullParser.START_TAG:
					String tag = xmlParser.getName();
					if (tag.equalsIgnoreCase(APP_INFO)) {
						appList.add(xmlParser.nextText());
					}
					break;
				default:					
					break;
				}
				evtType = xmlParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appList;
	}	
	/**
	 * 检查文件是否存在
	 * @param context Context
	 * @param file String 文件名称
	 * @return boolean
	 */
	public static boolean checkFileIsExist(Context context, String file) {
		boolean flag = false;
		try {
			// Opening the file in the private files directory proves it exists; only
			// FileNotFoundException is caught, and it gives false.
			context.openFileInput(file);
			flag = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return flag;
	}
}
