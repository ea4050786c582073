/*
 * Binds a list of assist-leaderboard entries to list rows. Each row's child views are cached in a
 * holder stored in the view tag and reused when Android recycles the row. setData swaps the list
 * and refreshes the list view; a null list counts as empty.
 */
package com.letv.watchball.rase;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreren.commonlib.app.BaseActivity;
import com.ralreren.component.sportsservice.model.AssistsBoardItem;
import com.letv.watchball.R;

import java.util.List;

public class RankingAssistsAdpater extends BaseAdapter {

	private BaseActivity mActivity;

	private List<AssistsBoardItem> mAssistsList;

	public RankingAssistsAdpater(BaseActivity activity,
			List<AssistsBoardItem> list) {
		mActivity = activity;
		mAssistsList = list;
	}

	public void setData(List<AssistsBoardItem> list) {
		mAssistsList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mAssistsList == null ? 0 : mAssistsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Expects a position below getCount().
		return mAssistsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A layout is inflated only when Android supplies no recycled row; otherwise the cached
		// holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.assists_list_item,
					null);
			holder.txtIndex = (TextView) convertView
					.findViewById(R.id.txt_index);
			holder.imgPlayerIcon = (ImageView) convertView
					.findViewById(R.id.img_player_icon);
			holder.txtPlayerName = (TextView) convertView
					.findViewById(R.id.txt_player_name);
			holder.txtTeamName = (TextView) convertView
					.findViewById(R.id.txt_team);
			holder.txtAssistsScore = (TextView) convertView
					.findViewById(R.id.txt_assists_score);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The rank text appears only when a display order is present. Otherwise it is blanked, so
		// a recycled row does not keep an earlier rank.
		if (mAssistsList.get(position).getDisplayOrder() != null) {
			holder.txtIndex.setText(""
					+ mAssistsList.get(position).getPlayerRanking());
		} else {
			holder.txtIndex.setText("");
		}
		String playerName = mAssistsList.get(position).getPlayerName();
		holder.txtPlayerName.setText(playerName);
		// The player icon is hidden on every row.
		holder.imgPlayerIcon.setVisibility(View.GONE);

		holder.txtTeamName.setText(mAssistsList.get(position).getTeamName());
		holder.txtAssistsScore.setText(""
				+ mAssistsList.get(position).getAssists());
		return convertView;
	}

	class ViewHolder {
		TextView txtIndex, txtPlayerName, txtTeamName, txtAssistsScore;
		ImageView imgPlayerIcon;
	}
}
