/*
 * Shows the top-scorer board as the second pager page, index 1. initView titles the header's
 * player, team, goal and index columns, hides the header image slots and attaches the adapter.
 * loadData shows the loading view and requests the shooter board for the event id from the
 * arguments. Any non-null list delivered from cache or network hides the loading view, becomes
 * mShooterList and reaches the adapter through a UI-thread post.
 */
package com.letv.watchball.rase;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreren.component.sportsservice.model.ShooterBoardItem;
import com.ralreren.component.sportsservice.resource.ResourceLoadingCallback;
import com.ralreren.component.sportsservice.resource.ResourceLoadingFailure;
import com.ralreren.component.sportsservice.resource.SportsResource;
import com.letv.watchball.R;

import java.util.List;

/** 射手榜 */
public class RankingShooterFragment extends RankingBaseFragment {
    private TextView txt_player_name;
    private TextView txt_team;
    private TextView txt_goal_score;
    private TextView txt_index;

    private ViewGroup shooter_ranking_item;

    /**
     * Null until the first result arrives; replaced whole by each later one.
     */
    private List<ShooterBoardItem> mShooterList;
    private RankingShooterAdpater mAdpater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shooters_ranking, container, false);
    }

    @Override
    public void initView() {
        super.initView();

        shooter_ranking_item = (ViewGroup) getView().findViewById(R.id.shooter_ranking_item);

        txt_index = (TextView) getView().findViewById(R.id.txt_index);
        txt_index.setText(R.string.title_index);

        // Header image slots are hidden so the top row holds only the titles.
        getView().findViewById(R.id.img_player_icon).setVisibility(View.GONE);
        getView().findViewById(R.id.img_icon_circle).setVisibility(View.GONE);

        txt_player_name = (TextView) getView().findViewById(R.id.txt_player_name);
        txt_player_name.setText(R.string.title_player_name);
        txt_team = (TextView) getView().findViewById(R.id.txt_team);
        txt_team.setText(mActivity.getString(R.string.title_team_name));
        txt_goal_score = (TextView) getView().findViewById(R.id.txt_goal_score);
        txt_goal_score.setText(R.string.title_goal);

        mListView = (ListView) getView().findViewById(R.id.list_ranking);
        // The adapter starts with whatever list exists now, usually null. Data arriving later is
        // handed over by updateListView.
        mAdpater = new RankingShooterAdpater(mActivity, mShooterList);
        // The next statement registers this list as page 1's list in the activity's pager.
        mListView.setAdapter(mAdpater);
        ((RankingActivity)mActivity).mPager.addListView(1, mListView);
    }

    @Override
    public void loadData() {
        super.loadData();
        // A null result is ignored and keeps the loading view visible. Failure and cancel do
        // nothing.
        SportsResource.buildMatchService().loadShooterboardFromMatchEvent(mActivity, mRaseMenuItemId, new ResourceLoadingCallback<List<ShooterBoardItem>>() {
            @Override
            public void onCachedResource(List<ShooterBoardItem> shooterBoardItems) {
                if (shooterBoardItems != null) {
                    onLoaded();
                    mShooterList = shooterBoardItems;
                    updateListView();
                }
            }

            @Override
            public void onResource(List<ShooterBoardItem> shooterBoardItems) {
                if (shooterBoardItems != null) {
                    onLoaded();
                    mShooterList = shooterBoardItems;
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
     * Skips the update when the activity is null or finishing. Otherwise it runs setData on the UI
     * thread if the adapter exists.
     */
    private void updateListView() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdpater != null) {
                    mAdpater.setData(mShooterList);
                }
            }
        });
    }
}
