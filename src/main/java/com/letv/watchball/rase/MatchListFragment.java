/*
 * Hosts two child list fragments, one for finished and one for unfinished matches, in one
 * container and switches between them with two tab views. onActivityCreated reads the arguments,
 * tries to reach a parent fragment's pager, then builds the views. initViews wires the tabs,
 * creates both children, adds them through the child fragment manager and shows the unfinished
 * list first. The tab views' tag strings double as the child fragment tags, so adding, lookup and
 * switching all depend on the same two strings. updateFragment hides one child, shows the other
 * and moves the selection and underline to match. onDetach clears the support library's child
 * manager field by reflection.
 */
package com.letv.watchball.rase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralreren.commonlib.app.BaseActivity;
import com.ralreren.commonlib.oranalytics.ORAnalyticUtil;
import com.ralreren.commonlib.util.DLog;
import com.letv.watchball.R;

import java.lang.reflect.Field;

public class MatchListFragment extends Fragment {
	private static final String LOG_TAG = "Rase";
	private BaseActivity mActivity;

	private FragmentManager mChildFragmentManager;
	private FragmentTransaction mChildFragmentTransaction;

	private FinishedMatchListFragment mFinishFragment;
	private UnfinishedMatchListFragment mUnfinishFragment;

	private View mViewFinished;
	private View mLineFinished;
	private View mViewUnfinished;
	private View mLineUnfinished;

	/**
	 * Filled from the arguments bundle and copied into both children; initFragment unboxes mTag,
	 * so arguments carrying these values are expected.
	 */
	private Long mTag;
	private String mName;
	private int mIndex;
	private ViewPager mParentPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing null as the root means the layout root's XML layout attributes are not resolved
		// against the container.
		return inflater.inflate(R.layout.fragment_rase_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = (BaseActivity) getActivity();
		Bundle bundle = getArguments();
		if (bundle != null) {
			// getLong yields 0 when the key is absent.
			mTag = bundle.getLong("extra_tag");
			mName = bundle.getString("extra_name");
			mIndex = bundle.getInt("extra_menu_index");
		}
		// The parent is found through a fragment reference stored in this same arguments bundle
		// under "fragment_key". Any failure, such as a null bundle, a missing entry or a failed
		// cast, is caught and only logged, and mParentPager stays null.
		try {
			RaseFragment raseFrag = (RaseFragment) getFragmentManager()
					.getFragment(bundle, "fragment_key");
			mParentPager = raseFrag.getmViewPager();
		} catch (Exception e) {
			DLog.d(LOG_TAG, "" + e.getMessage());
		}
		// getView() is available here because onCreateView has already returned the inflated
		// layout.
		initViews();
	}

	private void initViews() {
		mLineFinished = getView().findViewById(R.id.line_finished);
		mLineUnfinished = getView().findViewById(R.id.line_unfinished);
		mViewFinished = getView().findViewById(R.id.layout_finished);
		// This tag string is also the child fragment tag and back-stack name used in
		// addFragmentToStack and updateFragment, so the spellings must match everywhere.
		mViewFinished.setTag("finihed");
		mViewFinished.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ORAnalyticUtil.SubmitEvent("app.match_finishtab_click", "menuid", mTag + "");
				mViewFinished.setSelected(true);
				mViewUnfinished.setSelected(false);
				// The child is added again only if the manager no longer holds it, for example
				// after onDetach reset the child manager.
				if (mChildFragmentManager.findFragmentByTag(mViewFinished
						.getTag().toString()) == null) {
					addFragmentToStack();
				}
				updateFragment(mViewFinished.getTag().toString());
			}
		});
		mViewUnfinished = getView().findViewById(
				R.id.layout_unfinished);
		mViewUnfinished.setTag("unfinihed");
		mViewUnfinished.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ORAnalyticUtil.SubmitEvent("app.match_fixturetab_click", "menuid", mTag + "");
				mViewFinished.setSelected(false);
				mViewUnfinished.setSelected(true);
				if (mChildFragmentManager.findFragmentByTag(mViewUnfinished
						.getTag().toString()) == null) {
					addFragmentToStack();
				}
				updateFragment(mViewUnfinished.getTag().toString());
			}
		});
		// Order matters: the children must exist before they are added, and both must be added
		// before updateFragment can find them by tag. The unfinished list is therefore the tab
		// shown first.
		initFragment();
		addFragmentToStack();
		updateFragment(mViewUnfinished.getTag().toString());
	}

	private void initFragment() {
		mFinishFragment = new FinishedMatchListFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("extra_tag", mTag);
		bundle.putInt("extra_menu_index", mIndex);
		bundle.putString("extra_name", mName);
		mFinishFragment.setArguments(bundle);
		mUnfinishFragment = new UnfinishedMatchListFragment();
		Bundle mBundle = new Bundle();
		mBundle.putLong("extra_tag", mTag);
		mBundle.putInt("extra_menu_index", mIndex);
		mBundle.putString("extra_name", mName);
		mUnfinishFragment.setArguments(mBundle);
	}

	/**
	 * Adds, in one transaction, whichever child is missing, each with its own back-stack entry.
	 * commitAllowingStateLoss avoids an exception if state was already saved.
	 * executePendingTransactions runs the adds at once, so findFragmentByTag in the following
	 * updateFragment call already sees them.
	 */
	private void addFragmentToStack() {
		if (mChildFragmentManager == null) {
			mChildFragmentManager = getChildFragmentManager();
		}
		mChildFragmentTransaction = mChildFragmentManager.beginTransaction();
		if (mChildFragmentManager.findFragmentByTag(mViewFinished.getTag()
				.toString()) == null) {
			mChildFragmentTransaction.add(R.id.fragment_container,
					mFinishFragment, mViewFinished.getTag().toString());
			mChildFragmentTransaction.addToBackStack(mViewFinished.getTag().toString());
		}
		if (mChildFragmentManager.findFragmentByTag(mViewUnfinished.getTag()
				.toString()) == null) {
			mChildFragmentTransaction.add(R.id.fragment_container,
					mUnfinishFragment, mViewUnfinished.getTag().toString());
			mChildFragmentTransaction.addToBackStack(mViewUnfinished.getTag().toString());
		}
		mChildFragmentTransaction.commitAllowingStateLoss();
		mChildFragmentManager.executePendingTransactions();
	}

	/**
	 * Does nothing once the activity is null or finishing. The branch is chosen by the type of
	 * fragment found under lastTag. For example, "unfinihed" finds the
	 * UnfinishedMatchListFragment, so the finished child is hidden, this child is shown and the
	 * underline moves under the unfinished tab. If no fragment is found, neither branch runs and
	 * an empty transaction is committed.
	 */
	public void updateFragment(String lastTag) {
		if (mActivity != null && !mActivity.isFinishing()) {
			if (mChildFragmentManager == null) {
				mChildFragmentManager = getChildFragmentManager();
			}
			mChildFragmentTransaction = mChildFragmentManager.beginTransaction();
			if (mChildFragmentManager.findFragmentByTag(lastTag) instanceof UnfinishedMatchListFragment) {
				mViewUnfinished.setSelected(true);
				mViewFinished.setSelected(false);
				mLineFinished.setVisibility(View.INVISIBLE);
				mLineUnfinished.setVisibility(View.VISIBLE);
				mChildFragmentTransaction.hide(mChildFragmentManager
						.findFragmentByTag(mViewFinished.getTag().toString()));
				mChildFragmentTransaction.show(mChildFragmentManager
						.findFragmentByTag(lastTag));
			} else if (mChildFragmentManager.findFragmentByTag(lastTag) instanceof FinishedMatchListFragment) {
				mViewUnfinished.setSelected(false);
				mViewFinished.setSelected(true);
				mLineFinished.setVisibility(View.VISIBLE);
				mLineUnfinished.setVisibility(View.INVISIBLE);
				mChildFragmentTransaction.hide(mChildFragmentManager
						.findFragmentByTag(mViewUnfinished.getTag().toString()));
				mChildFragmentTransaction.show(mChildFragmentManager
						.findFragmentByTag(lastTag));
			}
			mChildFragmentTransaction.commitAllowingStateLoss();
			mChildFragmentManager.executePendingTransactions();
		}
	}

	@Override
	public void onDetach() {
		// Clear the support library's child manager so a re-attach starts with a fresh one
		try {
			// The private field is looked up by name on the support Fragment class. If it cannot
			// be found or set, the exception is printed and detaching still continues.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		super.onDetach();
	}
}
