/*
 * Base for the ranking pages. It reads the event id from the arguments, and once the activity
 * exists it runs initView and then loadData, which shows the loading view. If this instance has
 * already loaded, it only hides that view instead. Subclasses override initView and loadData, and
 * call onLoaded when data arrives.
 */
package com.letv.watchball.rase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.ralreren.commonlib.app.BaseActivity;
import com.letv.watchball.R;

public class RankingBaseFragment extends Fragment {
    /**
     * The argument key under which the event id is passed as a long.
     */
    public final static String EXTRA_RANKING_ID = "ranking_ID";

    /** 赛事id */
    protected long mRaseMenuItemId;

    /**
     * Stays true for the life of the fragment instance, so a rebuilt view, with onActivityCreated
     * running again, skips reloading. onDestroy clears it.
     */
    protected boolean loaded = false;

    protected BaseActivity mActivity;
    protected ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the id stays 0.
        if (getArguments() != null) {
            mRaseMenuItemId = getArguments().getLong(EXTRA_RANKING_ID);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = (BaseActivity) getActivity();

        // initView runs before loadData so the adapter and list exist before any result can
        // arrive.
        initView();
        if (!loaded) {
            loadData();
            loaded = true;
        } else {
            onLoaded();
        }
    }

    public void initView() {

    }

    public void loadData() {
        onStartLoading();
    }

    public void onStartLoading() {
        // getView() is null before onCreateView has returned a view or after the view is
        // destroyed. The loading view is left alone then.
        if (getView() == null) {
            return;
        }
        View loading_container = getView().findViewById(R.id.loading_container);
        if (loading_container != null) {
            loading_container.setVisibility(View.VISIBLE);
        }
    }

    public void onLoaded() {
        if (getView() == null) {
            return;
        }
        View loading_container = getView().findViewById(R.id.loading_container);
        if (loading_container != null) {
            loading_container.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loaded = false;
    }
}
