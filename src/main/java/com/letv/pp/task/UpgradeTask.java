/*
 * Checks a remote upgrade API for a newer native library, then downloads the gzip package,
 * verifies it and stages the unpacked library in the app's private "datas" directory. The
 * singleton is set up by init with a context, preferences and business parameters, setChangeParams
 * supplies the network type and MAC address, and startTimerTask then runs startUpgradeEngine on a
 * Timer thread at once and every three hours after that. startUpgradeEngine fetches the JSON and
 * hands it to cdeUpgradeHandle. Outcomes go to the listener's completed callback and to
 * MSG_DATA_REPORT messages: arg1 is the stage (0 for the check, 1 for download and install) and
 * arg2 is the result code. mHandler turns each message into a statistics request sent on a new
 * thread.
 */
package com.letv.pp.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.letv.pp.func.Func;
import com.letv.pp.func.LogTool;
import com.letv.pp.listener.OnUpgradeListener;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Holds shared mutable state (URLs, versions, MAC, timer) in one instance, so every caller of
 * getInstance drives the same timer and listener.
 */
@SuppressLint("HandlerLeak")
public class UpgradeTask {

	protected static final String TAG = "cdeapi";

	/**
	 * Created lazily by getInstance and never replaced afterwards.
	 */
	private static UpgradeTask sInstance = null;

	/**
	 * Maps the business id held in mAppId to an appkey for the check URL; several ids share a key,
	 * and init falls back to the "default" entry when an id is missing.
	 */
	private static HashMap<String, String> sAppkeyMap = new HashMap<String, String>();

	private Context mContext;

	private OnUpgradeListener mListener;

	private SharedPreferences mSharedPreferences;

	private String mDownloadFileStoragePath;

	/**
	 * Reused by getDataReportUrl for every report and cleared at the start of each call; it is
	 * created in init.
	 */
	private StringBuilder mStringBuilder;

	/**
	 * mTimer and mTimerTask are null while checking is stopped, which is how startTimerTask knows
	 * it has to schedule.
	 */
	private Timer mTimer;

	private TimerTask mTimerTask;

	/**
	 * 检测升级的api地址
	 */
	private String mUpgradeUrl = " https://api.platform.vendor-a.example/upgrade?appkey=";

	/**
	 * 升级过程中上报数据的uri
	 */
	private String mDataReportUrl = "http://s.webp2p.vendor-a.example/upgrade?";

	/**
	 * 升级检测url地址+appkey
	 */
	private String mUrl;

	/**
	 * 服务端返回结果状态码是否成功为"A000000"
	 */
	private final String mStatusCodeSuccess = "A000000";

	/**
	 * so升级拉起线程执行的时间间隔
	 */
	private final long mUpgradePeriodTime = 3 * 3600 * 1000;

	/**
	 * 定时器首次执行距启动的延迟时间
	 */
	private final long mUpgradeDelayTime = 0;

	/**
	 * 标示so回调的json数据
	 */
	private JSONObject mJsonObject;

	/**
	 * 远程的so文件版本号
	 */
	private long mUpgradeVersionNumber;

	/**
	 * 本地so文件的版本号
	 */
	private long mLocalVersionNumber;

	/**
	 * cibn版本开关
	 */
	private boolean mCibnEnabled = false;

	/**
	 * vmoters版本开关
	 */
	private boolean mVmotersEnabled = false;

	/**
	 * 升级包所属业务线，默认为10
	 */
	private String mAppId = "10";

	/**
	 * 客户端终端类型id，默认为1
	 */
	private String mTermId = "1";

	/**
	 * 升级包中标示的远程版本号
	 */
	private String mUpgradeVersionString = "";

	/**
	 * 本地的升级包库版本号
	 */
	private String mLocalVersionString = "";

	/**
	 * 设备的mac地址，用于升级检测api地址以及数据上报
	 */
	private String mDeviceMac = "";

	/**
	 * 设备的唯一标识Uuid，用于数据上报
	 */
	private String mDeviceUuid = "";

	/**
	 * Set by setChangeParams and sent as netType; 1 and 2 also choose where the MAC address is
	 * read from.
	 */
	private int mNetworkType;

	/**
	 * 消息数据上报
	 */
	private static final int MSG_DATA_REPORT = 1;

	static {
		/**
		 * 初始化appkey值
		 */
		sAppkeyMap.put("default", "YOUR_APPKEY_DEFAULT");
		// The keys are the app_id values passed to init, for example "2001" and "2004" both
		// resolve to the same key as "2000".
		sAppkeyMap.put("1000", "YOUR_APPKEY_1000");
		sAppkeyMap.put("10", "YOUR_APPKEY_10");
		sAppkeyMap.put("0", "YOUR_APPKEY_0");
		sAppkeyMap.put("1", "YOUR_APPKEY_0");
		sAppkeyMap.put("2", "YOUR_APPKEY_2");
		sAppkeyMap.put("3", "YOUR_APPKEY_3");
		sAppkeyMap.put("9", "YOUR_APPKEY_9");
		sAppkeyMap.put("11", "YOUR_APPKEY_11");
		sAppkeyMap.put("12", "YOUR_APPKEY_12");
		sAppkeyMap.put("19", "YOUR_APPKEY_19");
		sAppkeyMap.put("600", "YOUR_APPKEY_600");
		sAppkeyMap.put("2000", "YOUR_APPKEY_2000");
		sAppkeyMap.put("2001", "YOUR_APPKEY_2000");
		sAppkeyMap.put("2002", "YOUR_APPKEY_2000");
		sAppkeyMap.put("2004", "YOUR_APPKEY_2000");
		sAppkeyMap.put("2003", "YOUR_APPKEY_2003");
		sAppkeyMap.put("3000", "YOUR_APPKEY_3000");
		sAppkeyMap.put("3001", "YOUR_APPKEY_3000");
		sAppkeyMap.put("3002", "YOUR_APPKEY_3000");
	}

	/**
	 * 升级系统异常标识
	 * <p>
	 * -1: 升级系统未知异常
	 * <p>
	 * -2: gz文件下载失败
	 * <p>
	 * -3: gz文件没有找到
	 * <p>
	 * -4: gz文件解压失败
	 * <p>
	 * -5: gz压缩包md5校验出错
	 * <p>
	 * -6: so文件md5校验出错
	 * <p>
	 * -7: so文件保存失败
	 */

	private UpgradeTask() {
	}

	/**
	 * 单例入口点函数
	 * 
	 * @return
	 */
	public static UpgradeTask getInstance() {
		// The second null check inside the lock stops two threads that both saw null from each
		// creating an instance.
		if (sInstance == null) {
			synchronized (UpgradeTask.class) {
				if (sInstance == null) {
					sInstance = new UpgradeTask();
				}
			}
		}
		return sInstance;
	}

	/**
	 * 初始化函数
	 * 
	 * @param context
	 * @param sp
	 *            统计信息, 保存于SharedPreferences
	 * @param params
	 *            app_id标示业务线, term_id标示客户端终端类型
	 */
	public void init(Context context, SharedPreferences sp, HashMap<String, String> params) {
		// Must run before startTimerTask, because getUrl and getDataReportUrl depend on mUrl,
		// mStringBuilder and the values read here.
		mContext = context;
		mSharedPreferences = sp;
		mCibnEnabled = false;
		if (params != null) {
			// A missing key yields null; HashMap accepts a null lookup and returns null, so the
			// appkey then falls back to "default".
			mAppId = params.get("app_id");
			mTermId = params.get("term_id");
			mCibnEnabled = Func.isCibnEnabled(params);
			mVmotersEnabled = Func.isVmotersEnabled(params);

			if (mCibnEnabled) {
				mUpgradeUrl = "https://api.platform.partner-b.example/upgrade?appkey=";
				mDataReportUrl = "http://s.webp2p.partner-b.example/upgrade?";
			}

			// Checked after the Cibn flag, so when both flags are set the vmoters endpoints win.
			if (mVmotersEnabled) {
				mUpgradeUrl = "https://api.platform.partner-c.example/upgrade?appkey=";
				mDataReportUrl = "http://s.webp2p.partner-c.example/upgrade?";
			}
		}
		/**
		 * 根据业务类型Id选择对应的appkey
		 */
		String appkey = sAppkeyMap.get(mAppId);
		// An unknown id such as "5" finds no entry here, so the default appkey is used.
		if (TextUtils.isEmpty(appkey)) {
			appkey = sAppkeyMap.get("default");
		}
		// Ends with "&appversion=" so that getUrl can append the local version directly.
		mUrl = mUpgradeUrl + appkey + "&appversion=";
		/**
		 * 获取本地的so版本号和版本号对应的数字
		 */
		mLocalVersionString = Func.getSoVersionName(mSharedPreferences, mContext);
		// The numeric form is what cdeUpgradeHandle compares against the remote version.
		mLocalVersionNumber = Func.getVersionNum(mLocalVersionString);

		mDeviceUuid = Func.getUuidString(mSharedPreferences);

		// getDir creates the directory if needed; the temporary and staged library files are both
		// written here.
		mDownloadFileStoragePath = mContext.getDir("datas", Context.MODE_PRIVATE).getAbsolutePath();
		mStringBuilder = new StringBuilder();
	}

	/**
	 * 定时器任务
	 */
	private void newTimerTask() {
		// A TimerTask cannot be scheduled again once cancelled, so stopTimerTask discards it and
		// startTimerTask builds a new one through this method.
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				/**
				 * 请求拉起升级
				 */
				startUpgradeEngine();
			}
		};
	}

	/**
	 * 拉取so库升级
	 */
	private void startUpgradeEngine() {
		// Runs on the Timer thread, so the blocking HTTP request here does not hold up the caller
		// of startTimerTask.
		LogTool.i(TAG, "[UpgradeTask.startUpgradeEngine] start cde upgrade request get json data,url: " + getUrl().trim());
		// The URL is rebuilt on every run, so a MAC address from setChangeParams or a version
		// installed by an earlier run is picked up.
		String result = Func.doHttpGet(getUrl().trim());
		if (TextUtils.isEmpty(result)) {
			LogTool.i(TAG, "[UpgradeTask.startUpgradeEngine] end cde upgrade request get json is null");
			if (mListener != null) {
				mListener.completed(false);
			}
			// Stage 0 with result -1: the check request returned nothing.
			mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 0, -1));
		} else {
			LogTool.i(TAG, "[UpgradeTask.startUpgradeEngine] end cde upgrade request get json data success,json content: " + result);
			cdeUpgradeHandle(result);
		}
	}

	private String getUrl() {
		// The device model is URL-encoded because it may contain spaces or other characters that
		// are not allowed in a query.
		return mUrl + mLocalVersionString + "&macaddr=" + mDeviceMac + "&devmodel=" + URLEncoder.encode(Build.MODEL) + "&appid=" + mAppId;
	}

	/**
	 * 获取数据上报的统计链接
	 * 
	 * @param action
	 * @param result
	 * @return
	 */
	private synchronized String getDataReportUrl(int action, int result) {
		// Synchronized because report threads started by dataReport share mStringBuilder; clearing
		// it first keeps earlier parameters out of the new URL.
		mStringBuilder.delete(0, mStringBuilder.length());
		mStringBuilder.append("locVer=" + mLocalVersionString);
		mStringBuilder.append("&serVer=" + mUpgradeVersionString);
		mStringBuilder.append("&mac=" + mDeviceMac);
		mStringBuilder.append("&model=" + URLEncoder.encode(Build.MODEL));
		mStringBuilder.append("&vendor=" + URLEncoder.encode(Build.MANUFACTURER));
		mStringBuilder.append("&romVer=" + URLEncoder.encode(Build.VERSION.RELEASE));
		mStringBuilder.append("&netType=" + mNetworkType);
		mStringBuilder.append("&uuid=" + mDeviceUuid);
		mStringBuilder.append("&appid=" + mAppId);
		mStringBuilder.append("&termid=" + mTermId);
		mStringBuilder.append("&so=CDE");
		mStringBuilder.append("&type=jar");
		mStringBuilder.append("&act=" + action);
		mStringBuilder.append("&result=" + result);
		return (mDataReportUrl + mStringBuilder.toString()).trim();
	}

	/**
	 * so升级回调数据的处理
	 * 
	 * @param json
	 */
	private void cdeUpgradeHandle(String json) {
		try {
			/**
			 * 解析json数据
			 */
			mJsonObject = new JSONObject(json);
			// getString throws if "code" is absent; the catch below then reports stage 1 with
			// result -1.
			String code = mJsonObject.getString("code");
			LogTool.d(TAG, "[UpgradeTask.cdeUpgradeHandle] detected cde upgrade response json data,code value: " + code);
			/**
			 * 判断升级检测请求状态码是否成功( A000000为成功, 否则为失败结束)
			 */
			if (!mStatusCodeSuccess.equals(code)) {
				if (mListener != null) {
					mListener.completed(false);
				}
				mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 0, -1));
			} else {
				// From here on mJsonObject holds only the "data" object, from which the upgrade
				// fields are read.
				mJsonObject = mJsonObject.getJSONObject("data");
				/**
				 * 判断是否需要升级
				 */
				int upgrade = mJsonObject.getInt("upgrade");
				LogTool.d(TAG, "[UpgradeTask.cdeUpgradeHandle] detected cde upgrade response json data,upgrade value: " + upgrade);
				// Any value other than 1 counts as already up to date and is reported as stage 0,
				// result 1.
				if (1 != upgrade) {
					if (mListener != null) {
						mListener.completed(true);
					}
					mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 0, 1));
				} else {
					/**
					 * 需要升级,获取相关升级信息
					 */
					mUpgradeVersionString = mJsonObject.getString("version");
					mUpgradeVersionNumber = Func.getVersionNum(mUpgradeVersionString);
					LogTool.d(TAG, "[UpgradeTask.cdeUpgradeHandle] detected cde upgrade response json data,upgrade version: "
							+ mUpgradeVersionNumber + ",local version: " + mLocalVersionNumber);
					// A remote version whose number is equal to or lower than the local one ends
					// as a success without any download.
					if (mUpgradeVersionNumber <= mLocalVersionNumber) {
						/**
						 * 当前需要升级的版本没有比本地的库版本号大，按成功结束升级
						 */
						if (mListener != null) {
							mListener.completed(true);
						}
						mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 0, 1));
					} else {
						// Reports stage 0, result 0 before the download starts, so a run that
						// downloads sends two reports, the second with stage 1.
						mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 0, 0));
						/**
						 * 升级，下载远程so文件，并进行md5校验和完整性校验
						 */
						String gzFileMd5Value = "";
						gzFileMd5Value += mJsonObject.getString("filemd5");

						String soFileMd5Value = "";
						soFileMd5Value += mJsonObject.getString("somd5");

						String upurl = "" + mJsonObject.getString("upurl");
						/**
						 * cibn及vmoters版本中下载文件链接的域名也做相应替换
						 */
						if (mCibnEnabled) {
							// The main-region host is replaced first, then the other package host,
							// so a package URL on either host is redirected to the matching Cibn
							// host.
							upurl = upurl.replace("g3.vendor-a-cn.example", "g3cn.partner-b.example").replace("g3.vendor-a.example", "g3com.partner-b.example");
						}

						if (mVmotersEnabled) {
							upurl = upurl.replace("g3.vendor-a-cn.example", "g3cn.partner-c.example").replace("g3.vendor-a.example", "g3com.partner-c.example");
						}
						LogTool.i(TAG, "[UpgradeTask.cdeUpgradeHandle] start download gz file request,url: " + upurl);
						long startTime = System.currentTimeMillis();
						// Blocks until the whole package is in memory; null means no connection, a
						// status other than 200, or an exception.
						byte[] gzBytes = downloadFile(upurl);
						if (gzBytes == null) {
							LogTool.i(TAG, "[UpgradeTask.cdeUpgradeHandle] end download gz file failed");
							if (mListener != null) {
								mListener.completed(false);
							}
							/**
							 * 返回的gz文件数据为空，即下载失败
							 */
							mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 1, -2));
						} else {
							LogTool.d(TAG, "[UpgradeTask.cdeUpgradeHandle] end download gz file success,time consuming: " + (System.currentTimeMillis() - startTime));
							LogTool.d(TAG, "[UpgradeTask.cdeUpgradeHandle] start gz file md5 checkout...");
							// If no MD5 can be computed this is reported as -3, separately from a
							// mismatch (-5).
							String gzDownloadMd5 = Func.getFileMD5(gzBytes);
							if (gzDownloadMd5 == null) {
								LogTool.i(TAG, "[UpgradeTask.cdeUpgradeHandle] download gz data not find");
								if (mListener != null) {
									mListener.completed(false);
								}
								/**
								 * 无法计算gz文件数据的md5，即gz数据没有找到
								 */
								mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 1, -3));
							} else {
								// Compared ignoring case, so upper-case and lower-case hex digests
								// match.
								if (!gzFileMd5Value.equalsIgnoreCase(gzDownloadMd5)) {
									LogTool.i(TAG, "[UpgradeTask.cdeUpgradeHandle] end gz file md5 error,gzFileMd5Value: " + gzFileMd5Value + ",gzDownloadMd5Value: "
											+ gzDownloadMd5);
									if (mListener != null) {
										mListener.completed(false);
									}
									/**
									 * 下载的gz数据md5校验不相等
									 */
									mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 1, -5));
								} else {
									LogTool.d(TAG, "[UpgradeTask.cdeUpgradeHandle] end gz file md5 checkout success");
									/**
									 * gz文件md5校验通过
									 */
									long decompressStartTime = System.currentTimeMillis();
									LogTool.d(TAG, "[UpgradeTask.cdeUpgradeHandle] start decompress gz file...");
									byte[] soBytes = Func.decompressGz(gzBytes);
									if (soBytes == null) {
										LogTool.i(TAG, "[UpgradeTask.cdeUpgradeHandle] end decompress gz file failed");
										if (mListener != null) {
											mListener.completed(false);
										}
										/**
										 * gz文件解压失败
										 */
										mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 1, -4));
									} else {
										LogTool.d(TAG, "[UpgradeTask.cdeUpgradeHandle] end decompress gz file success,time consuming: "
												+ (System.currentTimeMillis() - decompressStartTime));
										LogTool.d(TAG, "[UpgradeTask.cdeUpgradeHandle] start so file md5 checkout...");
										String soDownloadMd5 = Func.getFileMD5(soBytes);
										// When the server sends an empty "somd5" the library check
										// is skipped; a null computed digest with a non-empty
										// expected value fails as -6.
										if (!TextUtils.isEmpty(soFileMd5Value) && !soFileMd5Value.equalsIgnoreCase(soDownloadMd5)) {
											LogTool.i(TAG, "[UpgradeTask.cdeUpgradeHandle] end so file md5 error,soFileMd5Value: " + soFileMd5Value + ",soDownloadMd5Value: "
													+ soDownloadMd5);
											if (mListener != null) {
												mListener.completed(false);
											}
											/**
											 * 下载的so数据md5校验不相等，下载错误
											 */
											mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 1, -6));
										} else {
											/**
											 * 新的so库md5校验成功，先将so写入本地目录
											 */
											LogTool.d(TAG, "[UpgradeTask.cdeUpgradeHandle] end so file md5 checkout success");
											// Written to a ".temp" name first and renamed
											// afterwards, so the ".upgrade" file appears only once
											// a complete write has succeeded.
											String storePath = mDownloadFileStoragePath + File.separator + "libcde.so.temp";
											LogTool.d(TAG, "[UpgradeTask.cdeUpgradeHandle] start save the so file to local,storePath: " + storePath);
											long saveStartTime = System.currentTimeMillis();
											boolean isSaveSuccess = Func.saveFileToLocal(storePath, soBytes);
											if (!isSaveSuccess) {
												LogTool.i(TAG, "[UpgradeTask.cdeUpgradeHandle] end sava the so file to local failed");
												if (mListener != null) {
													mListener.completed(false);
												}
												/**
												 * 文件保存失败！
												 */
												mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 1, -7));
											} else {
												LogTool.d(TAG,
														"[UpgradeTask.cdeUpgradeHandle] end sava the so file to local success,time consuming: "
																+ (System.currentTimeMillis() - saveStartTime));
												/**
												 * upgrade升级后缀的so库文件已存在时，进行替换
												 */
												String desFile = mDownloadFileStoragePath + File.separator + "libcde.so.upgrade";
												File srcFile = new File(storePath);
												File desF = new File(desFile);
												// Any previously staged upgrade file is removed
												// before the new file takes its name.
												if (desF.exists()) {
													desF.delete();
												}
												srcFile.renameTo(desF);
												LogTool.d(TAG, "[UpgradeTask.cdeUpgradeHandle] file rename: " + storePath + " => " + desFile);
												if (mListener != null) {
													mListener.completed(true);
												}
												/**
												 * 上报升级成功
												 */
												mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 1, 0));
												/**
												 * 保存新版本号
												 */
												mLocalVersionString = mUpgradeVersionString;
												mLocalVersionNumber = mUpgradeVersionNumber;
												// commit writes synchronously on this Timer thread;
												// "soVersion" is the preference key holding the
												// local version.
												mSharedPreferences.edit().putString("soVersion", mLocalVersionString).commit();
											}
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Covers JSON errors and any other failure in the chain; all of them are reported as
			// stage 1, result -1.
			LogTool.e(TAG, "[UpgradeTask.cdeUpgradeHandle] " + e.toString());
			if (mListener != null) {
				mListener.completed(false);
			}
			mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 1, -1));
		}
	}

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that first built the
	 * instance, so messages sent from the Timer thread are handled there.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DATA_REPORT: {
				// arg1 and arg2 carry the stage and result codes given to obtainMessage by
				// cdeUpgradeHandle and startUpgradeEngine.
				dataReport(msg.arg1, msg.arg2);
			}
				break;
			default:
				break;
			}
		}

	};

	private void dataReport(final int action, final int result) {
		// Each report gets its own thread, so the network call runs off the handler's thread; the
		// synchronized URL builder keeps concurrent reports apart.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Func.dataReport(getDataReportUrl(action, result));
			}
		}).start();
	}

	/**
	 * Call before the checks start so that getUrl and the reports carry a MAC address; any other
	 * network type leaves the previous MAC unchanged.
	 */
	public void setChangeParams(int netType) {
		this.mNetworkType = netType;
		if (mNetworkType == 1) {
			mDeviceMac = Func.getLocalMacAddress();
		} else if (mNetworkType == 2) {
			mDeviceMac = Func.getWifiMacAddress(mContext);
		}
	}

	/**
	 * Schedules only when the timer or the task is missing, so repeated calls do not add extra
	 * schedules; the first run has no delay and runs repeat every 3 * 3600 * 1000 = 10,800,000 ms.
	 */
	public void startTimerTask() {
		/**
		 * 启动so升级检测
		 */
		if (mTimer == null || mTimerTask == null) {
			if (mTimer == null) {
				mTimer = new Timer();
			}

			if (mTimerTask == null) {
				newTimerTask();
			}

			mTimer.schedule(mTimerTask, mUpgradeDelayTime, mUpgradePeriodTime);
			LogTool.i(TAG, "[UpgradeTask.startTimerTask]");
		}
	}

	/**
	 * Both objects are nulled because a cancelled Timer or TimerTask cannot be scheduled again;
	 * startTimerTask then creates fresh ones.
	 */
	public void stopTimerTask() {
		/**
		 * 停止so升级检测
		 */
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}

		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
		LogTool.i(TAG, "[UpgradeTask.stopTimerTask]");
	}

	/**
	 * 远程文件下载
	 * 
	 * @param url
	 * @return
	 */
	private byte[] downloadFile(String url) {
		// Stays null unless the response is HTTP 200 and the whole body has been read.
		byte[] bytes = null;

		HttpURLConnection connection = null;
		ByteArrayOutputStream baos = null;
		BufferedOutputStream bos = null;
		InputStream bis = null;

		try {
			connection = Func.getHttpURLConnection(url);
			if (null == connection) {
				return bytes;
			}
			// Allows up to 120 seconds between reads before the read throws, which ends in the
			// catch below.
			connection.setReadTimeout(120 * 1000);
			int responseCode = connection.getResponseCode();
			LogTool.d(TAG, "[UpgradeTask.downloadFile] gz file download request responseCode value: " + responseCode);
			if (HttpURLConnection.HTTP_OK == responseCode) {
				// Held as a float so that the progress division below is not integer division.
				float contentLenth = connection.getContentLength();
				float loadLenth = 0;
				bis = connection.getInputStream();
				baos = new ByteArrayOutputStream();
				bos = new BufferedOutputStream(baos);
				byte[] buffer = new byte[10240];
				int length = 0;
				int process = 0;
				while ((length = bis.read(buffer)) != -1) {
					bos.write(buffer, 0, length);
					loadLenth += length;
					if (mListener != null) {
						// For example, 51,200 of 102,400 bytes gives 50, which is passed on
						// because only multiples of 10 are reported; several chunks can produce
						// the same value.
						process = Double.valueOf(loadLenth / contentLenth * 100).intValue();
						if (0 == process % 10) {
							mListener.progress(process);
						}
					}
				}
				// Without this flush, bytes still held in the BufferedOutputStream would be
				// missing from toByteArray.
				bos.flush();
				/**
				 * 下载完成，获取到字节数组
				 */
				bytes = baos.toByteArray();
			}
		} catch (Exception e) {
			LogTool.e(TAG, "[UpgradeTask.downloadFile] " + e.toString());
			// Discards any partial data, so callers see a failed download as null.
			bytes = null;
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					LogTool.e(TAG, "[UpgradeTask.downloadFile] " + e.toString());
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					LogTool.e(TAG, "[UpgradeTask.downloadFile] " + e.toString());
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					LogTool.e(TAG, "[UpgradeTask.downloadFile] " + e.toString());
				}
			}
			// Disconnects in every path that obtained a connection, including failures.
			if (connection != null) {
				connection.disconnect();
			}
		}
		return bytes;
	}

	/**
	 * Callbacks are invoked from the Timer thread, not from the thread that registers the
	 * listener.
	 */
	public void setOnUpgradeListener(OnUpgradeListener l) {
		mListener = l;
	}

	public OnUpgradeListener getOnUpgradeListener() {
		return mListener;
	}
}
