/*
 * Binds a list of news descriptors to ListView rows. Each row's views are looked up once, when the
 * row is first inflated, and kept in a ViewHolder stored as the view's tag. A row shows the title,
 * the creation time and a wide thumbnail sized from the screen width. Tapping a row logs an
 * analytics event and opens NewsDetailActivity, passing the item's id, title and descriptor as
 * extras. setDatas swaps in a new list and redraws the list.
 */
package com.letv.watchball.news;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreren.commonlib.oranalytics.ORAnalyticUtil;
import com.ralreren.commonlib.util.Envi;
import com.ralreren.commonlib.util.StringUtil;
import com.ralreren.commonlib.util.TimeUtil;
import com.ralreren.component.sportsservice.model.NewsDescriptor;
import com.ralreren.component.sportsservice.param.ImageSpec;
import com.ralreren.component.sportsservice.resource.SportsResource;
import com.letv.watchball.R;
import com.letv.watchball.rase.RaseDetailActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsAdapter extends BaseAdapter
{
	private Context mContext;
	/**
	 * Replaced by the constructor and by setDatas, so it can become null; getCount treats null as
	 * empty.
	 */
	private List<NewsDescriptor> datas = new ArrayList<NewsDescriptor>();

	public NewsAdapter(Context context, List<NewsDescriptor> data)
	{
		this.mContext = context;
		this.datas = data;
	}

	public void setDatas(List<NewsDescriptor> list)
	{
		this.datas = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// With a null list this returns 0 rows, so getView is never asked for a position in it.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position)
	{
		return datas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Rows have no stable id, so the id is just the position.
		return position;
	}

	@SuppressWarnings("ConstantConditions")
	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent)
	{
		ViewHolder holder;

		if (convertView == null)
		{
			holder = new ViewHolder();

			convertView = View.inflate(mContext, R.layout.news_list_item, null);

			holder.mTxtTitle = (TextView) convertView.findViewById(R.id.txt_title);
			holder.mTxtPublish = (TextView) convertView.findViewById(R.id.txt_publish);
			holder.mItemView = convertView.findViewById(R.id.layout_news_item);
			holder.mThumbImg = (ImageView) convertView.findViewById(R.id.img_news);

			// The thumbnail spans the screen minus both side margins, at a 2:1 ratio. For example,
			// a 1080 px screen with margins totalling 40 px gives 1040 x 520. This runs only for
			// newly inflated rows; recycled rows keep the size they were given.
			final float gap = mContext.getResources().getDimension(
					R.dimen.news_item_margin_left)
					+ mContext.getResources().getDimension(R.dimen.news_item_margin_right);
			final ViewGroup.LayoutParams params = holder.mThumbImg.getLayoutParams();
			params.width = Envi.screenWidth - (int) gap;
			params.height = params.width / 2;

			convertView.setTag(holder);
		} else
		{
			holder = (NewsAdapter.ViewHolder) convertView.getTag();
		}

		holder.mTxtTitle.setText(datas.get(position).getTitle());

		// The publish text is written only when a creation time exists.
		if (datas.get(position).getCreateTime() != null)
		{
			final Date startTime = datas.get(position).getCreateTime();
			holder.mTxtPublish.setText(TimeUtil.formatTime(startTime.getTime(),
					"yyyy-MM-dd HH:mm"));
		}

		final NewsDescriptor newsDescriptor = datas.get(position);
		// The thumbnail is hidden when the descriptor is missing or has no large thumbnail URL.
		if (newsDescriptor == null
				|| StringUtil.isEmpty(newsDescriptor.getLargeThumbnailUrl()))
		{
			holder.mThumbImg.setVisibility(View.GONE);
		} else
		{
			holder.mThumbImg.setVisibility(View.VISIBLE);
			try
			{
				// The loading background shows behind the image view until the image service fills
				// it; the placeholder covers the time in between.
				holder.mThumbImg.setBackgroundResource(R.drawable.middle_img_loading);
				final ImageSpec imageSpec = ImageSpec
						.with(newsDescriptor.getLargeThumbnailUrl())
						.placeholder(R.drawable.middle_img_default).create();
				SportsResource.buildImageService().loadImage(holder.mThumbImg, imageSpec);
			} catch (OutOfMemoryError err)
			{
				System.gc();
			}
		}

		// The listener is set on every bind, so a recycled row opens the item now at this
		// position.
		holder.mItemView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (mContext instanceof RaseDetailActivity)
				{
					ORAnalyticUtil.SubmitEvent("app.read_match_news");
				} else
				{
					ORAnalyticUtil.SubmitEvent("app.read_matchevent_news", "matchid",
							"" + datas.get(position).getId());
				}
				Intent intent = new Intent(mContext, NewsDetailActivity.class);
				intent.putExtra(NewsDetailActivity.EXTRA_NEWS_ID,
						datas.get(position).getId());
				intent.putExtra(NewsDetailActivity.EXTRA_NEWS_TITLE,
						datas.get(position).getTitle());
				intent.putExtra(NewsDetailActivity.EXTRA_NEWS_DETAIL,
						datas.get(position));
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views so that scrolling does not repeat findViewById.
	 */
	class ViewHolder
	{
		TextView mTxtTitle;
		TextView mTxtPublish;
		View mItemView;
		ImageView mThumbImg;
	}
}
