/*
 * Process-wide configuration singleton with two lookup tables: a built-in base config of service
 * addresses, and a table of ad position ids keyed by device, app, zone and client details. The ark
 * table starts with built-in entries. setArkValues replaces it wholesale from a
 * "key,value;key,value" string and persists that string to SharedPreferences, so setContext can
 * restore it on a later run. Whether such data has been loaded (hasDownload) changes how keys are
 * built and whether debug_ prefixes apply. Set isDebug before the first base config getter call,
 * because each getter caches its first result.
 */
package com.letv.adlib.model.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.letv.adlib.apps.types.LetvAppsType;
import com.letv.adlib.managers.debugger.ARKDebugManager;
import com.letv.adlib.model.request.SimpleAdReqParams;
import com.letv.adlib.model.video.BaseClientInfo;
import com.letv.adlib.model.video.MobileAppClientInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置
 * 
 */
public class ConfigurationUtil {

	private static ConfigurationUtil _instance = null;

	/**
	 * Ad position ids by key; holds the built-in entries until a successful setArkValues swaps in
	 * a new map.
	 */
	private Map<String, String> adArkMap;

	/**
	 * Built-in service addresses, each with a debug_ twin; filled once and never replaced.
	 */
	private Map<String, String> adBaseConfig;

	/**
	 * Null until setContext supplies a Context; while null, loaded ark data is not persisted.
	 */
	private SharedPreferences spDb = null;

	/**
	 * Creates the instance on first call; the constructor fills both built-in tables.
	 */
	public static ConfigurationUtil getInstance() {
		if (_instance == null) {
			_instance = new ConfigurationUtil();
		}

		return _instance;

	}

	private String arkDomain = null;

	private String arkShow = null;

	private String arkPreview = null;

	private String dcDomain = null;

	private String g3Domain = null;

	private String adMasterConfPath = null;

	private String adMasterDomain = "admaster.com.cn";

	private String adSdkVer = "aps_android_2.0.5.2";

	/**
	 * Becomes true once setArkValues has parsed at least one entry. It then switches buildArkKey
	 * to the short key scheme and turns off the other_ and debug_ prefixes for ark lookups.
	 */
	private Boolean hasDownload = false;

	public String getArkDomain() {
		// Cached after the first read, so a later change to isDebug has no effect here; the same
		// holds for the other lazily read getters below.
		if (arkDomain == null) {
			arkDomain = readBaseConfig("arkdomain");
		}
		return arkDomain;
	}

	public String getArkShow() {
		if (arkShow == null) {
			arkShow = readBaseConfig("arkshow");
		}
		return arkShow;
	}

	public String getAdSdkVer() {
		return adSdkVer;
	}

	public String getArkPreview() {
		if (arkPreview == null) {
			arkPreview = readBaseConfig("arkpreview");
		}
		return arkPreview;
	}

	public String getDcDomain() {
		if (dcDomain == null) {
			dcDomain = readBaseConfig("dcdomain");
		}
		return dcDomain;
	}

	public String getG3Domain() {
		if (g3Domain == null) {
			g3Domain = readBaseConfig("g3Domain");
		}
		return g3Domain;
	}

	public String getAdMasterConfPath() {
		if (adMasterConfPath == null) {
			adMasterConfPath = readBaseConfig("adMasterPath");
		}
		return adMasterConfPath;
	}

	public String getAdMasterDomain() {
		return adMasterDomain;
	}

	// debug部分
	public boolean isDebug = false;

	/**
	 * Used both as the SharedPreferences file name and as the key of the stored ark string.
	 */
	private String storedDbName = "ark_config";// db存储值

	private ConfigurationUtil() {
		initArkValues();
	}

	/************************************************ ARK处理部分 *************************************/
	// 定时器相关
	private int avdTickDur = 100;

	// get方法
	public int getAVDTimerTick() {
		return avdTickDur;
	}

	public Boolean hasRamoteData() {
		return hasDownload;
	}

	public void setContext(Context context) {
		if (context != null) {
			// Mode 0 is private mode. The stored string is reapplied through setArkValues, which
			// also writes it back; an empty value only logs.
			spDb = context.getSharedPreferences(storedDbName, 0);
			if (spDb != null) {
				String stringVal = spDb.getString(storedDbName, "");
				setArkValues(stringVal);

				ARKDebugManager.showArkDebugInfo("从存储中读取数据，数据：" + stringVal);
			}
		}
	}

	public void setArkValues(String rawData) {
		if (!TextUtils.isEmpty(rawData)) {
			try {
				// Each ';'-separated entry must be "key,value". Extra comma fields are ignored and
				// a repeated key keeps its last value, so "a,1;b,2;a,3" gives a=3, b=2. An entry
				// without a comma throws; the exception is caught and logged, and the current map
				// is kept because the new one is assigned only after the whole loop.
				String[] array = rawData.split(";");
				int arrayLen = array.length;
				Map<String, String> tAdArkMap = new HashMap<String, String>();
				for (int i = 0; i < arrayLen; i++) {
					String[] tempVal = array[i].split(",");
					tAdArkMap.put(tempVal[0], tempVal[1]);
				}
				// A string of only separators, such as ";;", splits into no entries and changes
				// nothing. Otherwise the new map replaces every built-in entry, including the
				// debug_ and other_ ones.
				if (arrayLen > 0) {
					adArkMap = tAdArkMap;
					hasDownload = true;
					ARKDebugManager.showArkDebugInfo("从CMS下载数据成功！下载条数："
							+ arrayLen);
					// 存储数据
					if (spDb != null) {
						SharedPreferences.Editor editor = spDb.edit();
						// commit writes synchronously, so the raw string is stored before the
						// method returns.
						editor.putString(storedDbName, rawData).commit();
						ARKDebugManager.showArkDebugInfo("存储数据,数据：" + rawData);
					}
				}
			} catch (Exception e) {
				ARKDebugManager.showArkErrorInfo("从CMS下载数据失败", e);
			}
		} else {
			ARKDebugManager.showArkDebugInfo("CMS数据为空,debug=" + hasDownload);
		}
	}

	/**
	 * 根据请求参数获得ARK配置值
	 * 
	 * @param adReqParam
	 *            请求参数
	 * @return ARK配置值
	 */

	public String getArkByQueryParam(SimpleAdReqParams adReqParam) {
		LetvAppsType appType = null;
		String deviceType = null;
		String tempKey;
		String CID = null;

		BaseClientInfo clientInfo = adReqParam.clientInfo;

		// 客户端类型
		if (adReqParam.clientInfo != null) {
			appType = clientInfo.appType;
			deviceType = clientInfo.deviceType;
			CID = clientInfo.cid;
		}

		// 广告类型
		String playType = adReqParam.azType;
		// Base key from buildArkKey. Before any download, device type mobile with app type value A
		// gives "mobile_A_f" for a zone f that is not in-player, and "mobile_A" for an in-player
		// zone.
		tempKey = buildArkKey(deviceType, appType.value(), playType); // 默认Key
		String fullKey = tempKey;

		// Before any download, a mobile client gets the other_ table when its pcode parameter
		// either has 13 characters or has 9 characters with positions 5 to 8 not "0000". In that
		// case "mobile_A" becomes "other_mobile_A".
		if (!this.hasDownload && (clientInfo instanceof MobileAppClientInfo)) {
			MobileAppClientInfo tClientInfo = (MobileAppClientInfo) clientInfo;
			String phoneCode = tClientInfo.dynamicParams.get("pcode");
			if (phoneCode != null && !TextUtils.isEmpty(phoneCode)) {
				if (phoneCode.length() == 9) {
					String testCode = phoneCode.substring(5, 9);
					if (!testCode.equals("0000")) {
						tempKey = "other_" + tempKey;
						fullKey = tempKey;
					}
				} else if (phoneCode.length() == 13) {
					tempKey = "other_" + tempKey;
					fullKey = tempKey;
				}
			}
		}
		// A client cid is appended as a suffix. A non-empty streamURL then overrides it with "_l",
		// because both suffixes are built from tempKey. So tempKey "mobile_A" with cid 5 gives
		// "mobile_A_5", and with a stream URL gives "mobile_A_l".
		if (CID != null) {
			fullKey = new StringBuilder(tempKey).append("_")
					.append(CID).toString();
		}
		if (clientInfo.streamURL != null
				&& TextUtils.isEmpty(clientInfo.streamURL) == false) {
			fullKey = new StringBuilder(tempKey).append("_l")
					.toString();
		}

		// The specific key is tried first; an empty or missing result falls back to the base key.
		String value = readPropertiesFromArk(fullKey);
		if (TextUtils.isEmpty(value)) {
			value = readPropertiesFromArk(tempKey);
		}

		return value;

	}

	public String readPropertiesFromArk(String key) {
		try {
			// The debug_ prefix applies only to built-in entries, because downloaded data is
			// stored without it. A missing key returns null.
			if (this.isDebug && !this.hasDownload) {
				key = "debug_" + key;
			}

			return adArkMap.get(key);
		} catch (Exception e) {
			ARKDebugManager.showArkErrorInfo("获取配置信息出错", e);
		}
		return null;
	}

	private String readBaseConfig(String key) {
		try {
			// Unlike ark lookups, the debug_ prefix here depends on isDebug alone.
			String tKey = this.isDebug ? "debug_" + key : key;
			return adBaseConfig.get(tKey);
		} catch (Exception e) {
			ARKDebugManager.showArkErrorInfo("获取配置信息出错", e);
		}
		return null;
	}

	private String buildArkKey(String deviceType, String appType,
			String adZoneType) {

		String keyWithoutType;
		// Downloaded data uses short keys: "c" for any in-player zone and the bare zone value
		// otherwise. Built-in data uses deviceType_appType, with _zone added only for zones that
		// are not in-player.
		if (this.hasDownload) {
			if (AdReqUrlUtil.isInPlayerAd(adZoneType)) {
				keyWithoutType = "c";

			} else {
				keyWithoutType = adZoneType;
			}
		} else {
			keyWithoutType = new StringBuilder().append(deviceType)
					.append("_").append(appType).toString();
			if (!AdReqUrlUtil.isInPlayerAd(adZoneType)) {
				keyWithoutType = new StringBuilder().append(keyWithoutType)
						.append("_").append(adZoneType).toString();
			}
		}

		return keyWithoutType;
	}

	/**
	 * 初始化安客透配置数据
	 */
	private void initArkValues() {
		// 内置配置项
		if (adBaseConfig == null) {
			// Each address has a debug_ variant, which readBaseConfig picks when isDebug is set.
			adBaseConfig = new HashMap<String, String>();

			adBaseConfig.put("debug_X60_tv_poster", "283");
			adBaseConfig.put("debug_offline_tv_poster", "poster.data");
			adBaseConfig.put("debug_offline_tv_focus", "focus.data");
			adBaseConfig.put("debug_arkdomain", "test.ark.adplatform.example");
			adBaseConfig
					.put("debug_arkshow", "http://test.ark.adplatform.example/s?");
			adBaseConfig.put("debug_arkpreview",
					"http://test.ark.adplatform.example/p?");
			adBaseConfig
					.put("debug_dcdomain", "http://dev.dc.adplatform.example/va/?");
			adBaseConfig.put("debug_g3Domain", "g3.adplatform.example");
			adBaseConfig.put("debug_adMasterPath",
					"http://test.ark.adplatform.example/sdkconfig.xml");
			adBaseConfig.put("X60_tv_poster", "160");
			adBaseConfig.put("offline_tv_poster", "poster.data");
			adBaseConfig.put("offline_tv_focus", "focus.data");
			adBaseConfig.put("arkdomain", "ark.adplatform.example");
			adBaseConfig.put("arkshow", "http://ark.adplatform.example/s?");
			adBaseConfig.put("arkpreview", "http://ark.adplatform.example/p?");
			adBaseConfig.put("dcdomain", "http://dc.adplatform.example/va/?");
			adBaseConfig.put("g3Domain", "g3.adplatform.example");
			adBaseConfig.put("adMasterPath",
					"http://ark.adplatform.example/mma/sdkconfig.xml");
		}
		// ARK配置项
		if (adArkMap == null) {
			// Keys follow buildArkKey's built-in scheme. Entries ending in a zone value come from
			// zone lookups, and those ending in a number or in _l match the cid or stream suffix
			// from getArkByQueryParam. The other_ and debug_ twins serve the pcode and debug
			// cases.
			adArkMap = new HashMap<String, String>();

			// 重要-测试环境

			adArkMap.put("debug_mobile_letvVideo_f", "229");
			adArkMap.put("debug_mobile_letvVideo_b", "230");
			adArkMap.put("debug_mobile_letvVideo_s", "231");
			adArkMap.put("debug_mobile_letvVideo_a", "317");
			adArkMap.put("debug_mobile_letvVideo_k", "318");

			adArkMap.put("debug_mobile_letvVideo", "272");
			adArkMap.put("debug_mobile_letvVideo_l", "264");
			adArkMap.put("debug_mobile_letvVideo_2", "200");
			adArkMap.put("debug_mobile_letvVideo_1", "201");
			adArkMap.put("debug_mobile_letvVideo_5", "202");
			adArkMap.put("debug_mobile_letvVideo_3", "203");
			adArkMap.put("debug_mobile_letvVideo_11", "204");
			adArkMap.put("debug_mobile_letvVideo_4", "205");
			adArkMap.put("debug_mobile_letvVideo_16", "206");
			adArkMap.put("debug_mobile_letvVideo_17", "207");
			adArkMap.put("debug_mobile_letvVideo_20", "208");
			adArkMap.put("debug_mobile_letvVideo_22", "209");
			adArkMap.put("debug_mobile_letvVideo_14", "210");
			adArkMap.put("debug_mobile_letvVideo_23", "211");
			adArkMap.put("debug_mobile_letvVideo_1000", "212");
			adArkMap.put("debug_mobile_letvVideo_1002", "272");
			adArkMap.put("debug_mobile_letvVideo_1001", "272");
			adArkMap.put("debug_mobile_letvVideo_19", "272");
			adArkMap.put("debug_mobile_letvVideo_9", "286");

			adArkMap.put("mobile_letvVideo_f", "229");
			adArkMap.put("mobile_letvVideo_b", "230");
			adArkMap.put("mobile_letvVideo_s", "231");
			adArkMap.put("mobile_letvVideo_a", "317");
			adArkMap.put("mobile_letvVideo_k", "318");

			adArkMap.put("other_mobile_letvVideo_f", "226");
			adArkMap.put("other_mobile_letvVideo_b", "227");
			adArkMap.put("other_mobile_letvVideo_s", "228");
			adArkMap.put("other_mobile_letvVideo_a", "319");
			adArkMap.put("other_mobile_letvVideo_k", "320");

			adArkMap.put("mobile_letvVideo", "272");
			adArkMap.put("mobile_letvVideo_l", "264");
			adArkMap.put("mobile_letvVideo_2", "200");
			adArkMap.put("mobile_letvVideo_1", "201");
			adArkMap.put("mobile_letvVideo_5", "202");
			adArkMap.put("mobile_letvVideo_3", "203");
			adArkMap.put("mobile_letvVideo_11", "204");
			adArkMap.put("mobile_letvVideo_4", "205");
			adArkMap.put("mobile_letvVideo_16", "206");
			adArkMap.put("mobile_letvVideo_17", "207");
			adArkMap.put("mobile_letvVideo_20", "208");
			adArkMap.put("mobile_letvVideo_22", "209");
			adArkMap.put("mobile_letvVideo_14", "210");
			adArkMap.put("mobile_letvVideo_23", "211");
			adArkMap.put("mobile_letvVideo_1000", "212");
			adArkMap.put("mobile_letvVideo_1002", "272");
			adArkMap.put("mobile_letvVideo_1001", "272");
			adArkMap.put("mobile_letvVideo_19", "272");
			adArkMap.put("mobile_letvVideo_9", "286");

			adArkMap.put("other_mobile_letvVideo", "271");
			adArkMap.put("other_mobile_letvVideo_l", "265");
			adArkMap.put("other_mobile_letvVideo_2", "213");
			adArkMap.put("other_mobile_letvVideo_1", "214");
			adArkMap.put("other_mobile_letvVideo_5", "215");
			adArkMap.put("other_mobile_letvVideo_3", "216");
			adArkMap.put("other_mobile_letvVideo_11", "217");
			adArkMap.put("other_mobile_letvVideo_4", "218");
			adArkMap.put("other_mobile_letvVideo_16", "219");
			adArkMap.put("other_mobile_letvVideo_17", "220");
			adArkMap.put("other_mobile_letvVideo_20", "221");
			adArkMap.put("other_mobile_letvVideo_22", "222");
			adArkMap.put("other_mobile_letvVideo_14", "223");
			adArkMap.put("other_mobile_letvVideo_23", "224");
			adArkMap.put("other_mobile_letvVideo_1000", "225");
			adArkMap.put("other_mobile_letvVideo_1002", "271");
			adArkMap.put("other_mobile_letvVideo_1001", "271");
			adArkMap.put("other_mobile_letvVideo_19", "271");
			adArkMap.put("other_mobile_letvVideo_9", "287");
			
			adArkMap.put("mobile_letvSport_s", "349");
			adArkMap.put("other_mobile_letvSport_s", "352");
			adArkMap.put("mobile_letvSport", "350");
			adArkMap.put("mobile_letvSport_l", "351");
			adArkMap.put("other_mobile_letvSport", "353");
			adArkMap.put("other_mobile_letvSport_l", "354");
		}
	}
}
