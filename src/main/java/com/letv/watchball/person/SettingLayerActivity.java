/*
 * Settings screen with a header, a push-notification toggle, and rows that open feedback, open
 * about, or force an update check. onCreate must run initHeader, initDetail, then initMessage in
 * that order, because initMessage paints messageBtn, which initDetail looks up. The activity is
 * the single click listener for all four detail rows and dispatches on view ID. The toggle's image
 * mirrors Setting's stored push state: it is set once at startup and flipped together with that
 * state in messagePress.
 */
package com.letv.watchball.person;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreren.commonlib.app.BaseActivity;
import com.ralreren.commonlib.oranalytics.ORAnalyticUtil;
import com.letv.watchball.ClientApplication;
import com.letv.watchball.R;
import com.letv.watchball.common.Setting;

public class SettingLayerActivity extends BaseActivity implements android.view.View.OnClickListener {
	private TextView centerText;
	private ImageButton messageBtn;
	private RelativeLayout aboutLayout, upateLayout, feedbackLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_layer);
		initHeader();
		initDetail();
		initMessage();
	}

	public void initHeader() {
		
		centerText = (TextView) findViewById(R.id.center_text);
		centerText.setText(getString(R.string.setting));
        findViewById(R.id.img_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
        // INVISIBLE rather than GONE, so the right button still takes up its layout space.
        findViewById(R.id.img_right_btn).setVisibility(View.INVISIBLE);
	}

	public void initDetail() {
		messageBtn = (ImageButton) findViewById(R.id.setting_message_detail);
		feedbackLayout = (RelativeLayout) findViewById(R.id.setting_feedback);
		aboutLayout = (RelativeLayout) findViewById(R.id.setting_about);
		upateLayout = (RelativeLayout) findViewById(R.id.setting_update_layout);
		
		messageBtn.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		upateLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_message_detail:
			messagePress();
			break;

		case R.id.setting_feedback:
			Intent intent= new Intent().setClass(this, FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_about:
			Intent abountIntent= new Intent().setClass(this, AboutActivity.class);
			startActivity(abountIntent);
			break;
		
		case R.id.setting_update_layout:
			try {
				// Removing "ignore_date" from the "update_sp" preferences before checkUpdate(true)
				// drops whatever that key held. Any exception here is only logged, so the update
				// check still runs.
				SharedPreferences sp = getSharedPreferences("update_sp", MODE_MULTI_PROCESS);
				sp.edit().remove("ignore_date").commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			((ClientApplication) getApplication()).checkUpdate(true);
			break;
		}
	}

	
	public void messagePress() {
		// Reads the current state, then flips it. If push is open, the button shows the off image
		// and push is closed; otherwise the reverse happens. Each direction sends its own
		// analytics event.
		if(Setting.isPushNotificationOpen(this)) {
			messageBtn.setBackgroundResource(R.drawable.setup_bt_off);
			ORAnalyticUtil.SubmitEvent("app.setting_push_turndown");
			Setting.closePushNotification(this);
		} else {
			ORAnalyticUtil.SubmitEvent("app.setting_push_turnon");
			messageBtn.setBackgroundResource(R.drawable.setup_bt_on);
			Setting.openPushNotification(this);
		}
	}
	
	public void initMessage() {
		if(Setting.isPushNotificationOpen(this)) {
			messageBtn.setBackgroundResource(R.drawable.setup_bt_on);
		} else {
			messageBtn.setBackgroundResource(R.drawable.setup_bt_off);
		}
	}
	
}
