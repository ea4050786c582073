/*
 * Shows a topic's comments from the Cyan comment SDK in a pull-to-refresh list with an optional
 * header. The arguments Bundle supplies the topic source id, url, title, list height and hasHead,
 * all read in onCreate. onActivityCreated creates the CommentSdk and calls loadData(false), which
 * loads the topic, records its topic_id and builds a new adapter. Pulling up calls loadData(true),
 * which requests the adapter's next page by that id and appends it. Pull-down and reflresh load
 * the topic again, and pull-down also notifies the IRefreshCount callback.
 */
package com.letv.watchball.comments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreren.commonlib.widgets.footloadinglistview.FootLoadingListView;
import com.ralreren.commonlib.widgets.footloadinglistview.PullToRefreshBase;
import com.ralreren.component.sportsservice.param.ImageSpec;
import com.ralreren.component.sportsservice.resource.SportsResource;
import com.letv.watchball.R;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommentListFragment extends Fragment {

	private String topicSourceId;
	private String topicUrl;
	private String topicTitle;
	private FootLoadingListView listView;
	/**
	 * Stays -1 until a topic load succeeds; the page request sends whatever value it holds.
	 */
	private long topic_id = -1;
	private View header;
	private View emptyView;
	private View loading_container;
	private List<Comment> commentList = new ArrayList<Comment>();
	private CommentAdapter commentAdapter;
	/**
	 * Applied to the list's layout height only when hasHead is false.
	 */
	private int commentListFragmentHeight;
	private boolean hasHead;
	private ImageView back;
	private TextView title;
	private CommentSdk sdk;
	/**
	 * Used by formatTime only for comments older than a day.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	private long comment_count = 0;
	private IRefreshCount refreshCountCallBack;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is read without a null check, so the fragment must be created with an
		// arguments Bundle.
		topicSourceId = getArguments().getString("topicSourceId");
		topicUrl = getArguments().getString("topicUrl");
		topicTitle = getArguments().getString("topicTitle");
		commentListFragmentHeight = getArguments().getInt("commentListFragmentHeight");
		hasHead = getArguments().getBoolean("hasHead");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.comments_list, null);
		listView = (FootLoadingListView) root.findViewById(R.id.commentList);

		if(!hasHead){
			header = root.findViewById(R.id.header);
			header.setVisibility(View.GONE);
			// The params object is changed in place before the view is attached, so the first
			// layout already uses the new height.
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = commentListFragmentHeight;
		}else {
			header = root.findViewById(R.id.header);
			header.setVisibility(View.VISIBLE);
			// Returning true consumes every touch on the header, so none reach the views beneath
			// it.
			header.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}
		loading_container = root.findViewById(R.id.loading_container);
		// Hidden for the automatic first load; only reflresh shows it.
		loading_container.setVisibility(View.GONE);
		// Inflated on its own and set as the list's empty view after every topic load, whether it
		// succeeds or fails.
		emptyView = inflater.inflate(R.layout.comments_emptyview, null);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down repeats the topic load, which replaces the adapter and so drops
				// earlier pages.
				loadData(false);
				if (refreshCountCallBack!=null){
					refreshCountCallBack.refreshCount();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(true);
			}
		});
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		sdk = new CommentSdk(getActivity());
		loadData(false);
	}

	private void loadData(boolean ismore) {
		if(ismore){
			// Asks for page getPage()+1 of the topic id from the last successful topic load, so it
			// needs that load to have run and created commentAdapter.
			sdk.getCyanSdk(getActivity()).getTopicComments(topic_id, CyanSdk.config.comment.pagesize, commentAdapter.getPage()+1, CyanSdk.config.ui.style, CyanSdk.config.ui.depth, CyanSdk.config.ui.sub_size, new CyanRequestListener<TopicCommentsResp>() {
				@Override
				public void onRequestSucceeded(TopicCommentsResp data) {
					try {
						listView.onRefreshComplete();
						commentList = data.comments;
						commentAdapter.addDatas(commentList);
						// Stops pull-up loading once the adapter's page reaches the total reported
						// by the topic load, e.g. total 3 and page 3.
						if(commentAdapter.getTotalPage()<= commentAdapter.getPage()){
							listView.setCanAddMore(false);
						}
					} catch (Exception e) {

					}

				}

				@Override
				public void onRequestFailed(CyanException e) {
					listView.setOnLoadMoreComplete();
				}
			});
		}else{
			// Loads by source id, url and title; the response supplies topic_id and total_page_no,
			// which later page requests use.
			sdk.getCyanSdk(getActivity()).loadTopic(topicSourceId, topicUrl,topicTitle,null, CyanSdk.config.comment.pagesize, 0, CyanSdk.config.ui.style, CyanSdk.config.ui.depth, CyanSdk.config.ui.sub_size,new CyanRequestListener<TopicLoadResp>() {
				@Override
				public void onRequestSucceeded(TopicLoadResp data) {
					try {
						listView.onRefreshComplete();
						topic_id = data.topic_id;
						commentList = data.comments;
						// A new adapter on each topic load resets paging to what this response
						// holds.
						commentAdapter = new CommentAdapter(getActivity(), commentList);
						commentAdapter.setTotalPage(data.total_page_no);
						listView.setAdapter(commentAdapter);
						listView.setEmptyView(emptyView);
					} catch (Exception e) {

					}
					// Hidden after success even if building the list threw.
					loading_container.setVisibility(View.GONE);
				}

				@Override
				public void onRequestFailed(CyanException e) {
					listView.setOnRefreshComplete();
					loading_container.setVisibility(View.GONE);
					listView.setEmptyView(emptyView);
				}
			});
		}

	}

	/**
	 * Binds each Comment's avatar, nickname, relative time and text into comments_list_item rows
	 * through ViewHolder.get.
	 */
	private class CommentAdapter extends BaseAdapterNew<Comment> {
		public CommentAdapter(Context context, List<Comment> mDatas) {
			super(context, mDatas);
		}

		@Override
		protected int getResourceId(int Position) {
			return R.layout.comments_list_item;
		}

		@Override
		protected void setViewData(View convertView, int position) {
			Comment comment = getItem(position);
			ImageView user_img = ViewHolder.get(convertView, R.id.user_img);
			loadImage(user_img, comment.passport.img_url);
			TextView nickname = ViewHolder.get(convertView, R.id.nickname);
			nickname.setText(comment.passport.nickname);
			TextView create_time = ViewHolder.get(convertView, R.id.create_time);
			create_time.setText(formatTime(comment.create_time));
			TextView content = ViewHolder.get(convertView, R.id.comment_content);
			content.setText(comment.content);
		}
	}

	/**
	 * Turns an epoch-millisecond time into a label: a delta up to one minute gives the just-now
	 * text, up to an hour whole minutes, up to a day whole hours, and older gives yyyy-MM-dd; e.g.
	 * 150000 ms gives 150000/60000 = 2 minutes, and 7200000 ms gives 2 hours. A time in the future
	 * gives a negative delta and so the just-now text.
	 */
	private String formatTime(long time) {
		long currentTime = System.currentTimeMillis();
		long delta = currentTime - time;
		String formatTime = "刚刚";
		if (delta <= oneMinute) {
			formatTime = "刚刚";
		} else if (delta <= oneHour) {
			formatTime = (delta / oneMinute) + "分钟";
		} else if (delta <= oneDay) {
			formatTime = (delta / oneHour) + "小时";
		} else {
			formatTime = sdf.format(new Date(time)).toString();
		}
		return formatTime;
	}

	/**
	 * Durations in milliseconds; as instance field initializers they are set at construction,
	 * before formatTime can run.
	 */
	private long oneMinute = 60 * 1000;
	private long oneHour = 60 * oneMinute;
	private long oneDay = 24 * oneHour;

	/**
	 * A null or empty url loads nothing; otherwise the image service loads the url with the
	 * default user icon as placeholder.
	 */
	public void loadImage(ImageView imageView, String imageUrl) {
		if (!TextUtils.isEmpty(imageUrl)) {
			ImageSpec imageSpec = ImageSpec.with(imageUrl).placeholder(R.drawable.comments_user_icon_default).create();
			SportsResource.buildImageService().loadImage(imageView, imageSpec);
		}

	}

	/**
	 * Shows the loading overlay, which both topic load callbacks hide again.
	 */
	public void reflresh(){
		loading_container.setVisibility(View.VISIBLE);
		loadData(false);
	}

	public void setRefreshCountCallBack(IRefreshCount refreshCountCallBack) {
		this.refreshCountCallBack = refreshCountCallBack;
	}

	/**
	 * Called on each pull-down refresh, right after the reload request is started.
	 */
	public interface IRefreshCount{
		public void refreshCount();
	}
}
