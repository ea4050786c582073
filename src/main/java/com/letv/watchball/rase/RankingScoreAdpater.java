/*
 * Binds scoreboard rows to a ListView. Each row shows the team ranking, team image, team name,
 * total match standings, won/drawn/failed counts, goal difference and team standings. Child views
 * are looked up once per inflated row and kept in a ViewHolder stored as the row's tag, so
 * recycled rows are only rebound. setData swaps the whole list and tells the ListView to redraw.
 */
package com.letv.watchball.rase;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreren.commonlib.app.BaseActivity;
import com.ralreren.component.sportsservice.model.ScoreboardItem;
import com.ralreren.component.sportsservice.param.ImageSpec;
import com.ralreren.component.sportsservice.resource.SportsResource;
import com.letv.watchball.R;

import java.util.List;

public class RankingScoreAdpater extends BaseAdapter {

    private BaseActivity mActivity;
    /**
     * May be null. getCount then reports 0, so the ListView requests no rows and getItem/getView
     * never index into it.
     */
    private List<ScoreboardItem> mScoreList;

    public RankingScoreAdpater(BaseActivity activity, List<ScoreboardItem> scoreList) {
        mActivity = activity;
        mScoreList = scoreList;
    }

    /**
     * The list is kept by reference. Later changes to it show only after another
     * notifyDataSetChanged.
     */
    public void setData(List<ScoreboardItem> scoreList) {
        this.mScoreList = scoreList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mScoreList == null ? 0 : mScoreList.size();
    }

    @Override
    public Object getItem(int position) {
        return mScoreList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids do not follow items when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available. Otherwise the holder saved in the
        // recycled row's tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.score_list_item, null);

            holder.txtIndex = (TextView) convertView.findViewById(R.id.txt_index);
            holder.imgTeamIcon = (ImageView) convertView.findViewById(R.id.img_team_icon);
            holder.txtTeamName = (TextView) convertView.findViewById(R.id.txt_team);
            holder.txtSession = (TextView) convertView.findViewById(R.id.txt_session);
            holder.txtScoreStatus = (TextView) convertView.findViewById(R.id.txt_score_status);
            holder.txtGoalDifference = (TextView) convertView.findViewById(R.id.txt_goal_difference);
            holder.txtIntegral = (TextView) convertView.findViewById(R.id.txt_integral);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null ranking leaves the index blank instead of printing "null".
        if (mScoreList.get(position).getTeamRanking() != null) {
            holder.txtIndex.setText("" + mScoreList.get(position).getTeamRanking());
        } else {
            holder.txtIndex.setText("");
        }
        // Visibility is set in both branches because a recycled row may still carry the previous
        // item's state.
        if (mScoreList.get(position).getBaseImageUrl() != null) {
            holder.imgTeamIcon.setVisibility(View.VISIBLE);
            // getDimension gives pixels as a float. It is truncated to int and used for both sides
            // of a square image.
            int iconSize = (int) mActivity.getResources().getDimension(R.dimen.icon_ranking_size);
            ImageSpec imageSpec = ImageSpec.crop(mScoreList.get(position).getBaseImageUrl()).
                    aspectRatio("11").placeholder(R.drawable.icon_ranking_default)
                    .size(new ImageSpec.Size(iconSize, iconSize))
                    .create();
            SportsResource.buildImageService().loadImage(holder.imgTeamIcon, imageSpec);
        } else {
            holder.imgTeamIcon.setVisibility(View.GONE);
        }
        holder.txtTeamName.setText(mScoreList.get(position).getTeamName() );
        holder.txtSession.setText("" + mScoreList.get(position).getTotalMatchStandings() );
        // For example, won 5, drawn 2, failed 1 gives "5/2/1".
        String status = mScoreList.get(position).getGamesWon() + "/" + mScoreList.get(position).getGamesDrawn() + "/" + mScoreList.get(position).getGamesFailed();
        holder.txtScoreStatus.setText(status);
        // Goals minus fumbles: 12 and 7 give "5", and 3 and 8 give "-5".
        String goaldifference = "" + (mScoreList.get(position).getGoals() - mScoreList.get(position).getFumbles());
        holder.txtGoalDifference.setText(goaldifference);
        holder.txtIntegral.setText("" + mScoreList.get(position).getTeamStandings() );
        return convertView;
    }

    /**
     * Holds a row's child views so findViewById runs only when the row is first inflated.
     */
    class ViewHolder {
        TextView txtIndex, txtTeamName, txtSession, txtScoreStatus, txtGoalDifference, txtIntegral;
        ImageView imgTeamIcon;
    }
}
