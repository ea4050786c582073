/*
 * Shows the points table as the first page of the ranking screen. initView titles the header's six
 * text columns, hides its two image slots, sets the list's adapter and registers the list with the
 * activity's pager under index 0. loadData shows the loading view, then requests the scoreboard
 * for the event id from the arguments. Each non-null result, from cache or network, hides the
 * loading view, becomes mScoreList and is passed to the adapter on the UI thread.
 */
package com.letv.watchball.rase;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreren.component.sportsservice.model.ScoreboardItem;
import com.ralreren.component.sportsservice.resource.ResourceLoadingCallback;
import com.ralreren.component.sportsservice.resource.ResourceLoadingFailure;
import com.ralreren.component.sportsservice.resource.SportsResource;
import com.letv.watchball.R;

import java.util.List;

/** 积分榜 */
public class RankingScoreFragment extends RankingBaseFragment {

    private TextView txt_team;
    private TextView txt_session;
    private TextView txt_score_status;
    private TextView txt_goal_difference;
    private TextView txt_integral;
    private TextView txt_index;

    /**
     * Null until the first result; each later non-null result replaces it whole.
     */
    private List<ScoreboardItem> mScoreList;
    private RankingScoreAdpater mAdpater;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_score_ranking, container, false);
    }

    @Override
    public void initView() {
        super.initView();

        txt_index = (TextView) getView().findViewById(R.id.txt_index);
        txt_index.setText(R.string.title_index);

        // The header row hides its image slots so only the titles remain.
        getView().findViewById(R.id.img_team_icon).setVisibility(View.GONE);
        getView().findViewById(R.id.img_icon_circle).setVisibility(View.GONE);

        txt_team = (TextView) getView().findViewById(R.id.txt_team);
        txt_team.setText(R.string.title_team_name);
        txt_session = (TextView) getView().findViewById(R.id.txt_session);
        txt_session.setText(R.string.title_session);
        txt_score_status = (TextView) getView().findViewById(R.id.txt_score_status);
        txt_score_status.setText(R.string.title_score_status);
        txt_goal_difference = (TextView) getView().findViewById(R.id.txt_goal_difference);
        txt_goal_difference.setText(R.string.title_goal_difference);
        txt_integral = (TextView) getView().findViewById(R.id.txt_integral);
        txt_integral.setText(R.string.title_integral);

        mListView = (ListView) getView().findViewById(R.id.list_ranking);
        // mScoreList is usually still null here, so rows appear only once updateListView hands
        // over data.
        mAdpater = new RankingScoreAdpater(mActivity, mScoreList);
        // The following statement registers this list under page index 0, the key the pager uses
        // to find the current page's list.
        mListView.setAdapter(mAdpater);
        ((RankingActivity)mActivity).mPager.addListView(0, mListView);
    }

    @Override
    public void loadData() {
        super.loadData();
        // Both callbacks store and show any non-null list, so a fresh result simply overwrites a
        // cached one. Null results, failure and cancel leave the screen as it is.
        SportsResource.buildMatchService().loadScoreboardFromMatchEvent(mActivity, mRaseMenuItemId, new ResourceLoadingCallback<List<ScoreboardItem>>() {
            @Override
            public void onCachedResource(List<ScoreboardItem> scoreboardItems) {
                if (scoreboardItems != null) {
                    onLoaded();
                    mScoreList = scoreboardItems;
                    updateListView();
                }
            }

            @Override
            public void onResource(List<ScoreboardItem> scoreboardItems) {
                if (scoreboardItems != null) {
                    onLoaded();
                    mScoreList = scoreboardItems;
                    updateListView();
                }
            }

            @Override
            public void onFailure(ResourceLoadingFailure resourceLoadingFailure) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public Handler getHandler() {
                return null;
            }
        });
    }

    /**
     * Returns early when the activity is absent or finishing. Otherwise it posts the adapter
     * update to the UI thread, where a null adapter is skipped.
     */
    private void updateListView() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdpater != null) {
                    mAdpater.setData(mScoreList);
                }
            }
        });
    }
}
