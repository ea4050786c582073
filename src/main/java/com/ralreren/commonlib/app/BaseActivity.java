/*
 * Base activity that registers each instance with ActivityManager and tracks its stopped state. It
 * sets up the analytics and crash reporter once, reports pause and resume to ORAnalyticUtil, and
 * applies open and close transitions chosen through intent extras. On create, it applies an open
 * animation taken from EXTRA_OPEN_ANIM_IN, or the slide-in-right default. After finish or back
 * press, configCloseAnimation picks a close animation, either one passed explicitly or one matched
 * to the open animation used.
 */
package com.ralreren.commonlib.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.ralreren.commonlib.R;
import com.ralreren.commonlib.oranalytics.ORAnalyticUtil;
import com.ralreren.component.analytics.AnalyticsConfigurer;
import com.ralreren.component.analytics.AnalyticsConfigurerAdapter;
import com.ralreren.component.analytics.ORAnalytics;
import com.ralreren.component.analytics.provider.TencentAnalyticsProvider;

/**
 * Activity
 */
public abstract class BaseActivity extends FragmentActivity {


	public final static String EXTRA_OPEN_ANIM_IN = "extra_open_anim_in"; // 打开Activity的进入动画
	public final static String EXTRA_OPEN_ANIM_OUT = "extra_open_anim_out"; // 隐藏Activity的退出动画
	public final static String EXTRA_CLOSE_ANIM_IN = "extra_close_anim_in"; // 关闭Activity时的进入动画
	public final static String EXTRA_CLOSE_ANIM_OUT = "extra_close_anim_out"; // 关闭Activity时的退出动画
	/**
	 * Subclasses may change this before super.onCreate runs to alter both the default open
	 * animation and, through configCloseAnimation, the matching close animation.
	 */
	protected int mDefaultOpenAnimationIn = R.anim.activity_slide_in_right; // 默认的Activity打开动画，进入动画

	public static final int WIDTH_TITLE_BUTTON = 50; //标题栏两端按钮默认宽度

	/**
	 * Read by ActivityManager.isAppToBack: true after onStop, false after onResume or onNewIntent.
	 */
	protected boolean isStop ;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs inside onCreate before any subclass calls setContentView, since window features
		// must be requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉title bar
		ActivityManager.getInstance().addActivity(this);//manage the activity

		if (getIntent() != null) {
			int openAnimIn = getIntent().getIntExtra(EXTRA_OPEN_ANIM_IN, mDefaultOpenAnimationIn);
			// Passing -1 as EXTRA_OPEN_ANIM_IN skips overridePendingTransition, leaving the system
			// default transition. Otherwise the outgoing activity uses EXTRA_OPEN_ANIM_OUT,
			// defaulting to activity_no_anim.
			if (openAnimIn != -1) {
				// If it's -1, we don't need to specify the transition.
				int openAnimOut = getIntent().getIntExtra(EXTRA_OPEN_ANIM_OUT, R.anim.activity_no_anim);
				overridePendingTransition(openAnimIn, openAnimOut);
			}
		}

		//初始化Bugly统计
		initBuglyConfig();
	}

	private void initBuglyConfig() {
		// The guard makes only the first activity created while analytics is unconfigured perform
		// the setup; later activities skip it.
		if (!ORAnalytics.isConfigured()) {
			ORAnalytics.setupWithConfigurerAdapter(this.getApplicationContext(), new AnalyticsConfigurerAdapter() {
				@Override
				public void configure(AnalyticsConfigurer configurer) {
					// The channel comes from manifest metadata, with "test" as the fallback. Debug
					// mode follows the APK's debuggable flag, and the application context is used
					// so no activity is retained.
					configurer.publishChannel(BaseApplication.getAppMetaData(getApplicationContext(), BaseApplication.CHANNEL_KEY))
							.maxSendRetryCount(1)
							.enableCrashReporter(true, BaseApplication.BUGLY_APP_ID)
							.enableDebug(BaseApplication.isDebuggable(getApplicationContext()))
							.registerProvider(new TencentAnalyticsProvider(getApplicationContext()))
							.appKey(BaseApplication.BUGLY_APP_KEY);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so ActivityManager stops counting this instance.
		ActivityManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		//页面跳转、后台化等操作上报统计数据
		ORAnalyticUtil.onPause(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		isStop = true;
	}
    /**
     * Must run right after finish so overridePendingTransition applies to the closing transition.
     */
    private void configCloseAnimation() {
        if (getIntent() != null) {
			/*
			 * 1. 如果指定了EXTRA_CLOSE_ANIM_OUT，则使用指定的，值为-1表示不执行Activity的退出动画。
			 * 2. 根据打开Activity的动画指定对应退出的动画
			 * 3. 如果没有指定EXTRA_CLOSE_ANIM_IN则使用R.anim.activity_no_anim。
			 */
			int closeAnimOut = getIntent().getIntExtra(EXTRA_CLOSE_ANIM_OUT, -1);
			// With no explicit close animation, the open animation is mapped to its reverse. For
			// example, activity_push_down_in gives activity_push_down_out. An open animation
			// outside the three listed leaves closeAnimOut at -1, so no transition is set.
			if (closeAnimOut == -1) {
				int openAnimIn = getIntent().getIntExtra(EXTRA_OPEN_ANIM_IN, mDefaultOpenAnimationIn);
				if (openAnimIn != -1){
					if ( openAnimIn == R.anim.activity_push_down_in){//页面从底部弹出
						closeAnimOut = R.anim.activity_push_down_out;   
	        		} else if(openAnimIn == R.anim.activity_scale_in) {//缩放动画
	        			closeAnimOut = R.anim.activity_scale_out;
	        		}else if (openAnimIn == R.anim.activity_slide_in_right) {//从右边滑入
	        			closeAnimOut = R.anim.activity_slide_out_right;
	        		}
	        	}
	        }
	        
	        if (closeAnimOut != -1) {
				// If it's -1, we don't need to specify the transition.
				int closeAnimIn = getIntent().getIntExtra(EXTRA_CLOSE_ANIM_IN, R.anim.activity_no_anim);
				overridePendingTransition(closeAnimIn, closeAnimOut);
	        }
        }
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	configCloseAnimation();
    }
    
    @Override
    public void finish() {
    	super.finish();
    	configCloseAnimation();
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		isStop = false;
		//启动
		ORAnalyticUtil.onResume(this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused instance is treated as visible again and moved to the front of
		// ActivityManager's list.
		isStop = false;
		ActivityManager.getInstance().addActivity(this);
	}

	/**
	 * 结束所有Activity
	 */
	public void stopApp(){
		ActivityManager.getInstance().finishAllActivity();
	}
}
