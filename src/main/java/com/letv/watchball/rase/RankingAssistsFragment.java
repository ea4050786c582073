/*
 * Shows the assists leaderboard as one page of the ranking screen. The base fragment's lifecycle
 * calls initView first, which sets the header row's titles, hides its image slots and attaches the
 * adapter to the list. It then calls loadData, which asks the match service for the board of the
 * event id read from the arguments. Each non-null list that arrives, cached or fresh, hides the
 * loading view, replaces mAssistsList and is handed to the adapter on the UI thread.
 */
package com.letv.watchball.rase;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreren.component.sportsservice.model.AssistsBoardItem;
import com.ralreren.component.sportsservice.resource.ResourceLoadingCallback;
import com.ralreren.component.sportsservice.resource.ResourceLoadingFailure;
import com.ralreren.component.sportsservice.resource.SportsResource;
import com.letv.watchball.R;

import java.util.List;

/** 助攻榜 */
public class RankingAssistsFragment extends RankingBaseFragment {

    private TextView txt_player_name;
    private TextView txt_team;
    private TextView txt_assists_score;
    private TextView txt_index;

    /**
     * The latest board received, null until the first callback. Each later delivery replaces it
     * rather than adding to it.
     */
    private List<AssistsBoardItem> mAssistsList;
    private RankingAssistsAdpater mAdpater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_assists_ranking, container, false);
    }

    @Override
    public void initView() {
        super.initView();

        txt_index = (TextView) getView().findViewById(R.id.txt_index);
        txt_index.setText(R.string.title_index);

        // The header's image slots are hidden so the top row shows only column titles.
        getView().findViewById(R.id.img_player_icon).setVisibility(View.GONE);
        getView().findViewById(R.id.img_icon_circle).setVisibility(View.GONE);

        txt_player_name = (TextView) getView().findViewById(R.id.txt_player_name);
        txt_player_name.setText(R.string.title_player_name);
        txt_team = (TextView) getView().findViewById(R.id.txt_team);
        txt_team.setText(R.string.title_team_name);
        txt_assists_score = (TextView) getView().findViewById(R.id.txt_assists_score);
        txt_assists_score.setText(R.string.title_assists_score);

        mListView = (ListView) getView().findViewById(R.id.list_ranking);
        // The list passed here is whatever has arrived so far, normally null on first creation.
        // Later data reaches the adapter only through updateListView.
        mAdpater = new RankingAssistsAdpater(mActivity, mAssistsList);
        // After attaching the adapter, the next statement registers this list with the activity's
        // pager under page index 2. The pager's addListView keys lists by page index.
        mListView.setAdapter(mAdpater);
        ((RankingActivity)mActivity).mPager.addListView(2, mListView);
    }

    @Override
    public void loadData() {
        super.loadData();
        // Cached and fresh results are handled the same way, so whichever comes later overwrites
        // the rows shown. A null list leaves both the rows and the loading view as they were.
        SportsResource.buildMatchService().loadAssistsboardFromMatchEvent(mActivity, mRaseMenuItemId, new ResourceLoadingCallback<List<AssistsBoardItem>>() {
            @Override
            public void onCachedResource(List<AssistsBoardItem> assistsBoardItems) {
                if (assistsBoardItems != null) {
                    onLoaded();
                    mAssistsList = assistsBoardItems;
                    updateListView();
                }
            }

            @Override
            public void onResource(List<AssistsBoardItem> assistsBoardItems) {
                if (assistsBoardItems != null) {
                    onLoaded();
                    mAssistsList = assistsBoardItems;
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
     * The adapter is updated through runOnUiThread so the list changes on the UI thread whichever
     * thread delivered the data. Nothing is posted once the activity is gone or finishing.
     */
    private void updateListView() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdpater != null) {
                    mAdpater.setData(mAssistsList);
                }
            }
        });
    }
}
