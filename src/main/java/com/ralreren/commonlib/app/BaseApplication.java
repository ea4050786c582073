/*
 * Application subclass that starts Envi, records the UI thread and a static self reference, and
 * caches the screen size and density in statics. It also offers static helpers that read a string
 * from manifest application metadata and the APK debuggable flag, which BaseActivity uses for
 * analytics setup. Instance helpers report the current process name and whether it matches a given
 * one.
 */
package com.ralreren.commonlib.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ralreren.commonlib.util.Envi;

import java.util.List;

public class BaseApplication extends Application {

	public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";//bugly的appid
	public static final String BUGLY_APP_KEY = "YOUR_BUGLY_APP_KEY";//bugly的app key
	public static final String CHANNEL_KEY = "CHANNEL_VALUE";//配置在AndroidManifest中的渠道标识符

	/**
	 * Null until onCreate runs, so getContext returns null before then.
	 */
	protected static BaseApplication CONTEXT;


	/**
	 * These defaults are returned until onCreate replaces them with real display metrics.
	 */
	private static int WIDTH = 480;
	private static int HEIGHT = 800;
	private static float DENSITY = 1.0f;

	public Thread mUiThread;

	@Override
	public void onCreate() {

		super.onCreate();
		Envi.initialize(this);
		mUiThread = Thread.currentThread();
		CONTEXT = this;
		DisplayMetrics metrics = CONTEXT.getResources().getDisplayMetrics();
		if (null != metrics) {
			int height = metrics.heightPixels;
			int width = metrics.widthPixels;
			float density = metrics.density;
			// Normalizes to portrait: the longer side becomes height and the shorter becomes
			// width. For example, a 1920x1080 landscape display stores HEIGHT 1920 and WIDTH 1080.
			setHeight(height > width ? height : width);
			setWidth(width < height ? width : height);
			setDensity(density);
		}
		
	}

	public static final BaseApplication getContext() {

		return CONTEXT;
	}



    /**
     * Returns "test" when ctx is null, the key is empty, there is no metadata bundle, the key is
     * absent, or the package lookup fails.
     */
    public static String getAppMetaData(Context ctx, String key) {
        if (ctx == null || TextUtils.isEmpty(key)) {
            return "test";
        }
        String resultData = "test";
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        // Bundle.getString also yields null when the stored value is not a String,
                        // so such entries also fall back to "test".
                        resultData = applicationInfo.metaData.getString(key)==null?"test":applicationInfo.metaData.getString(key);
                    }
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return resultData;
    }

    //判断是不是Debug版本
    public static boolean isDebuggable(Context ctx)
    {
        boolean debuggable = false;

        // ctx must be non-null, since it is dereferenced without a check.
        PackageManager pm = ctx.getPackageManager();
        try
        {
            ApplicationInfo appinfo = pm.getApplicationInfo(ctx.getPackageName(), 0);
            // Tests the FLAG_DEBUGGABLE bit of the installed APK's flags, which is set when
            // android:debuggable is true.
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        }
        catch (PackageManager.NameNotFoundException e)
        {
        /*debuggable variable will remain false*/
        }

        return debuggable;
    }


	/**
	 * 判断当前的进程是不是你指定的进程
	 */
	public boolean isInProcess(String targetProcess){
		String currentProcess = getCurrentProcessName();
		// targetProcess must be non-null. The result is false when the current process name cannot
		// be found.
		return targetProcess.equals(currentProcess);
	}
	/**
	 * 获取当前进程的名称
	 */
	public String getCurrentProcessName() {
		android.app.ActivityManager am = (android.app.ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return null;
		}
		// Finds this process by matching its pid against the running app processes, returning null
		// if the service, the list or a match is missing.
		List<android.app.ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		int pid = android.os.Process.myPid();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).pid == pid) {
					return list.get(i).processName;
				}
			}
		}
		return null;
	}

	public static final int getWidth() {

		return WIDTH;
	}

	public static final void setWidth(int width) {

		WIDTH = width;
	}

	public static final int getHeight() {

		return HEIGHT;
	}

	public static final void setHeight(int height) {

		HEIGHT = height;
	}

	public static final float getDensity() {

		return DENSITY;
	}

	public static final void setDensity(float density) {

		DENSITY = density;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Only requests a collection; the VM may ignore it.
		System.gc();
	}

}
