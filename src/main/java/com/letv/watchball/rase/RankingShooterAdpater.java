/*
 * Binds shooter-board rows to a ListView: rank, player name, team name and a goals-with-penalties
 * figure. The player icon is never shown. Rows are inflated once and their child views cached in a
 * ViewHolder tag for recycling. setData replaces the list and notifies the ListView.
 */
package com.letv.watchball.rase;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreren.commonlib.app.BaseActivity;
import com.ralreren.component.sportsservice.model.ShooterBoardItem;
import com.letv.watchball.R;

import java.util.List;

public class RankingShooterAdpater extends BaseAdapter {

    private BaseActivity mActivity;
    private List<ShooterBoardItem> mShooterList;

    public RankingShooterAdpater(BaseActivity activity, List<ShooterBoardItem> shooterList) {
        mActivity = activity;
        mShooterList = shooterList;
    }

    public void setData(List<ShooterBoardItem> shooterList) {
        this.mShooterList = shooterList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested.
        return mShooterList == null ? 0 : mShooterList.size();
    }

    @Override
    public Object getItem(int position) {
        return mShooterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.shooter_list_item, null);

            holder.txtIndex = (TextView) convertView.findViewById(R.id.txt_index);
            holder.imgPlayerIcon = (ImageView) convertView.findViewById(R.id.img_player_icon);
            holder.txtPlayerName = (TextView) convertView.findViewById(R.id.txt_player_name);
            holder.txtTeamName = (TextView) convertView.findViewById(R.id.txt_team);
            holder.txtGoalScore = (TextView) convertView.findViewById(R.id.txt_goal_score);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The index is blank when getDisplayOrder is null; otherwise it shows getPlayerRanking.
        if (mShooterList.get(position).getDisplayOrder() != null) {
            holder.txtIndex.setText("" + mShooterList.get(position).getPlayerRanking());
        } else {
            holder.txtIndex.setText("");
        }

        holder.txtPlayerName.setText(mShooterList.get(position).getPlayerName());
        // The icon is hidden on every row, new or recycled.
        holder.imgPlayerIcon.setVisibility(View.GONE);
        holder.txtTeamName.setText(mShooterList.get(position).getTeamName());
        // For example, 3 goals and 1 penalty show as "3(1)".
        holder.txtGoalScore.setText(mShooterList.get(position).getGoals() + "(" + mShooterList.get(position).getPenalties() + ")");

        return convertView;
    }

    class ViewHolder {
        TextView txtIndex, txtPlayerName, txtTeamName, txtGoalScore;
        ImageView imgPlayerIcon;
    }
}
