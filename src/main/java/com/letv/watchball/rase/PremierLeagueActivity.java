/*
 * Shows a promotional image for a match event with one action button. The image URL and match id
 * come from a serialized extension in the intent, or else from plain extras; if there is still no
 * URL, the app-extension service is asked and its first entry is used. A tap while logged out
 * opens login and sets isFirst. A tap while logged in either opens sharing, after which onResume
 * opens the match detail and closes this screen, or, if isFirst was never set, goes straight to
 * the match detail. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * relabels the button when a login broadcast arrives.
 */
package com.letv.watchball.rase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreren.commonlib.app.BaseActivity;
import com.ralreren.commonlib.oranalytics.ORAnalyticUtil;
import com.ralreren.component.sportsservice.model.ManagedExtension;
import com.ralreren.component.sportsservice.param.ImageSpec;
import com.ralreren.component.sportsservice.resource.ResourceLoadingCallback;
import com.ralreren.component.sportsservice.resource.ResourceLoadingFailure;
import com.ralreren.component.sportsservice.resource.SportsResource;
import com.letv.watchball.LoginActivity;
import com.letv.watchball.R;
import com.letv.watchball.person.UserCenter;
import com.letv.watchball.shareSDK.ShareEntity;
import com.letv.watchball.shareSDK.ShowShareDialog;

import java.util.List;

public class PremierLeagueActivity extends BaseActivity implements
		View.OnClickListener {

	public static final String EXTRA_DATA = "extra_data";
	private TextView mTxtActionBtn;
	private ImageView mImgBase;
	private ManagedExtension mManagedExtension;
	private String mBaseImgUrl;
	/**
	 * Stays 0 when the plain extra supplies no id; onResume navigates only for a positive id.
	 */
	private Long mMatchID;
	private View mViewLoading;

	public static final String EXTRA_BASE_IMG_URL = "extra_base_img_url";
	public static final String EXTRA_BASE_MATCH_ID = "extra_base_img_id";
	private final static int REQUEST_CODE_LOGIN = 1001;
	/**
	 * Set when this screen sent the user to login. Later logged-in taps then share instead of
	 * joining directly.
	 */
	private boolean isFirst;
	private MsgReceiver updateLoginStatusReceiver;
	/**
	 * Set after the share screen is launched, and consumed once by onResume when this activity
	 * returns to the foreground.
	 */
	private boolean toMatchDetail = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		if (getIntent() != null) {
			mManagedExtension = (ManagedExtension) getIntent()
					.getSerializableExtra(EXTRA_DATA);
			if (mManagedExtension != null) {
				mBaseImgUrl = mManagedExtension.getRedirectImageDispatchedUrl();
				mMatchID = mManagedExtension.getMatchID();
			} else {
				mBaseImgUrl = getIntent().getStringExtra(EXTRA_BASE_IMG_URL);
				mMatchID = getIntent().getLongExtra(EXTRA_BASE_MATCH_ID, 0);
			}
		}
		setContentView(R.layout.activity_premier_league);
		updateLoginStatusReceiver = new MsgReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ralreren.glivesports.login.status");
		registerReceiver(updateLoginStatusReceiver, intentFilter);
		initView();
		setData();
		ORAnalyticUtil.SubmitEvent("app.match_pl_click");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// For example, after sharing with id 42, returning here opens the detail for match 42,
		// clears the flag and finishes, so back navigation skips this screen.
		if (toMatchDetail && mMatchID > 0) {
			Intent intent = new Intent(this, RaseDetailActivity.class);
			intent.putExtra("extra_match_id", mMatchID);
			startActivity(intent);
			toMatchDetail = false;
			finish();
		}
	}

	private void initView() {
		mImgBase = (ImageView) findViewById(R.id.img_base);
		mTxtActionBtn = (TextView) findViewById(R.id.txt_action_btn);
		mTxtActionBtn.setOnClickListener(this);
		mViewLoading = findViewById(R.id.loading_container);

		TextView title = (TextView) findViewById(R.id.tx_simple_header_title);
		title.setText(getString(R.string.match_action));
		findViewById(R.id.img_simple_header_back).setOnClickListener(this);
	}

	private void setData() {
		// With a known URL the loading view is hidden at once; otherwise it stays visible until
		// one of the callbacks below hides it.
		if (mBaseImgUrl != null) {
			mViewLoading.setVisibility(View.GONE);
			ImageSpec imageSpec = ImageSpec.with(mBaseImgUrl).create();
			SportsResource.buildImageService().loadImage(mImgBase, imageSpec);
		} else {
			SportsResource
					.buildAppService()
					.loadAppExtensions(
							this,
							new ResourceLoadingCallback<List<ManagedExtension>>() {

								// Cached results are ignored; only the fresh result from
								// onResource updates the screen.
								@Override
								public void onCachedResource(
										List<ManagedExtension> data) {

								}

								@Override
								public void onResource(List<ManagedExtension> data) {
									mViewLoading.setVisibility(View.GONE);
									// A null or empty list leaves the image blank, but the loading
									// view is already hidden. mMatchID is not taken from the
									// fetched extension and keeps its value from the intent.
									if (data != null && data.size() > 0) {
										mManagedExtension = data.get(0);
										mBaseImgUrl = mManagedExtension
												.getRedirectImageDispatchedUrl();
										ImageSpec imageSpec = ImageSpec
												.with(mBaseImgUrl).create();
										SportsResource.buildImageService()
												.loadImage(mImgBase, imageSpec);
									}
								}

								@Override
								public void onFailure(
										ResourceLoadingFailure error) {
									mViewLoading.setVisibility(View.GONE);

								}

								@Override
								public void onCancel() {
									mViewLoading.setVisibility(View.GONE);
								}

								@Override
								public Handler getHandler() {
									return null;
								}
							});
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.txt_action_btn:
			// The login state is read fresh on every tap instead of being cached.
			boolean isUnlogin = new UserCenter(this).getLoginType() == UserCenter.LoginType.UNLOGIN;
			if (isUnlogin) {
				isFirst = true;
				intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, REQUEST_CODE_LOGIN);
			} else {
				if (isFirst) {
					ORAnalyticUtil
							.SubmitEvent("app.match_pl_share");
					share();
					toMatchDetail = true;
				} else {
					ORAnalyticUtil
							.SubmitEvent("app.match_pl_joinin");
					intent = new Intent(this, RaseDetailActivity.class);
					intent.putExtra("extra_match_id", mMatchID);
					startActivity(intent);
				}
			}
			break;
		case R.id.img_simple_header_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void share() {
		ShareEntity entity = new ShareEntity();
		entity.id = mMatchID;
		entity.title = getString(R.string.premier_league_share);
		entity.url = getString(R.string.share_url_default);
		Intent intent = new Intent(this, ShowShareDialog.class);
		intent.putExtra("extra_share_data", entity);
		intent.putExtra("extra_from", 1);
		startActivity(intent);
	}

	/**
	 * The login result is not used here, and super is not called; the button label changes through
	 * the login broadcast instead.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void onDestroy() {
		// Any exception from unregistering, such as an unregistered receiver, is swallowed so that
		// onDestroy still completes.
		try {
			unregisterReceiver(updateLoginStatusReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	public class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& "com.ralreren.glivesports.login.status".equals(intent
							.getAction())) {
				boolean isLogin = intent.getBooleanExtra("is_login",
						false);
				// Only a logged-in broadcast changes the label; a logged-out one leaves it as it
				// is.
				if (isLogin) {
					mTxtActionBtn
							.setText(getString(R.string.premire_league_share));
				}
			}
		}
	}

}
