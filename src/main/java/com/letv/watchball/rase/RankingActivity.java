/*
 * Shows three ranking lists for one competition in a pager: points, scorers and assists, with a
 * matching tab label for each. The competition id and name come from the intent. The id is matched
 * against the global AppMenuConfig.mAppRaseSubTabs list to find a position, and the id at that
 * position goes into one bundle shared by all three fragments. onPageSelected updates each tab's
 * arrow and text colour, and tab taps move the pager unless it is being dragged.
 */
package com.letv.watchball.rase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralreren.commonlib.app.BaseActivity;
import com.ralreren.component.sportsservice.model.AppMenuItem;
import com.letv.watchball.R;
import com.letv.watchball.common.AppMenuConfig;
import com.letv.watchball.common.ui.FragmentAdpater;

import java.util.ArrayList;
import java.util.List;

public class RankingActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	public RankingViewPager mPager;
	private List<Fragment> mListRankingFragment = new ArrayList<Fragment>();

	/**
	 * Index into AppMenuConfig.mAppRaseSubTabs. It stays 0 when no item matches, so the first
	 * sub-tab's id is then used.
	 */
	private int mMenuItemPosition;
	private TextView mTxtTitle;
	private TextView mTxtTabIntegal;
	private TextView mTxtTabShooter;
	private TextView mTxtTabAssists;
	private FragmentAdpater mFragmentAdpater;
	private Long mRaseId;
	private String mRaseName;
	private AppMenuItem mRaseMenuItem;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_ranking);
		if (getIntent() != null) {
			mRaseId = getIntent().getLongExtra("extra_tag", 0);
			mRaseName = getIntent().getStringExtra("extra_name");

			if (AppMenuConfig.mAppRaseSubTabs != null) {
				for (int i = 0; i < AppMenuConfig.mAppRaseSubTabs.size(); i++) {
					AppMenuItem item = AppMenuConfig.mAppRaseSubTabs.get(i);
					// The first item whose id equals mRaseId is taken, and the search stops there.
					if (mRaseId.equals(item.getId())) {
						mRaseMenuItem = item;
						mMenuItemPosition = i;
						break;
					}
				}
			}

		}

		initView();
		initData();
		// Called directly to draw the initial tab state, because the pager listener does not
		// report the starting page.
		onPageSelected(0);
	}

	private void initView() {
		mTxtTitle = (TextView) findViewById(R.id.center_text);
		// If the intent carries no name, Java string concatenation renders it as the text "null".
		mTxtTitle.setText(mRaseName + getString(R.string.ranking));
		mTxtTabIntegal = (TextView) findViewById(R.id.tab_ranking_integal_txt);
		mTxtTabShooter = (TextView) findViewById(R.id.tab_ranking_shooter_txt);
		mTxtTabAssists = (TextView) findViewById(R.id.tab_ranking_assists_txt);
		mPager = (RankingViewPager) findViewById(R.id.view_pager_ranking);
		findViewById(R.id.img_left_btn).setOnClickListener(this);
		findViewById(R.id.img_right_btn).setVisibility(View.GONE);

		mTxtTabIntegal.setOnClickListener(this);
		mTxtTabShooter.setOnClickListener(this);
		mTxtTabAssists.setOnClickListener(this);

	}

	private void initData() {
		Bundle bundle = new Bundle();
		// All three fragments receive the same Bundle instance.
		bundle.putLong("ranking_ID", AppMenuConfig.mAppRaseSubTabs.get(
				mMenuItemPosition).getId());
		RankingScoreFragment mRankingScoreFragment = new RankingScoreFragment();
		mRankingScoreFragment.setArguments(bundle);
		mListRankingFragment.add(mRankingScoreFragment);
		RankingShooterFragment mRankingShooterFragment = new RankingShooterFragment();
		mRankingShooterFragment.setArguments(bundle);
		mListRankingFragment.add(mRankingShooterFragment);
		RankingAssistsFragment mRankingAssistsFragment = new RankingAssistsFragment();
		mRankingAssistsFragment.setArguments(bundle);
		mListRankingFragment.add(mRankingAssistsFragment);
		// The order of the adds sets page indices 0, 1 and 2, which onPageSelected and onClick
		// rely on.
		mFragmentAdpater = new FragmentAdpater(getSupportFragmentManager(),
				mListRankingFragment, null);
		mPager.setOnPageChangeListener(this);
		mPager.setAdapter(mFragmentAdpater);
	}

	public void onPageScrollStateChanged(int arg0) {

	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Also invoked by the pager on swipes. For example, 1 shows only the scorer arrow and colours
	 * only the scorer label white; the other two get the unselected colour.
	 */
	public void onPageSelected(int arg0) {
		mPager.setCurrentItem(arg0);
		findViewById(R.id.tab_ranking_integal_arrow).setVisibility(
				(arg0 == 0) ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.tab_ranking_shooter_arrow).setVisibility(
				(1 == arg0) ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.tab_ranking_assists_arrow).setVisibility(
				(2 == arg0) ? View.VISIBLE : View.INVISIBLE);
		int colorSel = getResources().getColor(R.color.white);
		int colorUnSel = getResources().getColor(R.color.ranking_unselected);
		mTxtTabIntegal.setTextColor((arg0 == 0) ? colorSel : colorUnSel);
		mTxtTabShooter.setTextColor((1 == arg0) ? colorSel : colorUnSel);
		mTxtTabAssists.setTextColor((2 == arg0) ? colorSel : colorUnSel);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.tab_ranking_integal_txt:
			// Taps are ignored while the pager reports a drag, so a click does not interrupt a
			// swipe in progress.
			if (mPager == null || mPager.isDraging()) {
				break;
			}
			mPager.setCurrentItem(0, true);
			break;
		case R.id.tab_ranking_shooter_txt:
			if (mPager == null || mPager.isDraging()) {
				break;
			}
			mPager.setCurrentItem(1, true);
			break;
		case R.id.tab_ranking_assists_txt:
			if (mPager == null || mPager.isDraging()) {
				break;
			}
			mPager.setCurrentItem(2, true);
			break;
		case R.id.img_left_btn:
			finish();
			break;
		}
	}

}
