/*
 * Shows one news item with its image, text, comments toolbar, recommended news and, for video
 * news, the inherited video player. getIntentValues reads the id, type and optional descriptor
 * from the launching intent. The layout step then binds views, showing the descriptor's header
 * before any network data arrives. loadData asks the news service for the full News and for
 * related descriptors; their callbacks update the screen through setDetailDataToView and
 * updateRecommendNewsView. Video news keeps the player and may rotate, while other news is locked
 * to portrait with the player hidden and the title bar shown.
 */
package com.letv.watchball.news;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralreren.commonlib.oranalytics.ORAnalyticUtil;
import com.ralreren.commonlib.util.NetworkUtil;
import com.ralreren.commonlib.util.StringUtil;
import com.ralreren.commonlib.util.TimeUtil;
import com.ralreren.commonlib.util.Utils;
import com.ralreren.component.airjordanplayer.AirJordanVideoView.MediaType;
import com.ralreren.component.sportsservice.model.News;
import com.ralreren.component.sportsservice.model.NewsDescriptor;
import com.ralreren.component.sportsservice.model.NewsType;
import com.ralreren.component.sportsservice.param.ImageSpec;
import com.ralreren.component.sportsservice.resource.ResourceLoadingCallback;
import com.ralreren.component.sportsservice.resource.ResourceLoadingFailure;
import com.ralreren.component.sportsservice.resource.SportsResource;
import com.letv.watchball.LauncherActivity;
import com.letv.watchball.R;
import com.letv.watchball.comments.BaseAdapterNew;
import com.letv.watchball.comments.CommentSdk;
import com.letv.watchball.comments.ViewHolder;
import com.letv.watchball.common.ui.VideoPlayerActivity;
import com.letv.watchball.shareSDK.ShareEntity;
import com.letv.watchball.shareSDK.ShowShareDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * News Details ui
 * 
 */
public class NewsDetailActivity extends VideoPlayerActivity implements View.OnClickListener
{

	private static final String TAG = "NewsDetailActivity";

	/**
	 * Key for the news id; an id of 0 makes loadData request nothing.
	 */
	public static final String EXTRA_NEWS_ID = "extra_news_id";

	public static final String EXTRA_NEWS_TITLE = "extra_news_title";

	/**
	 * Key for a serialized NewsDescriptor; it is read only when the type extra is neither 1 nor 2.
	 */
	public static final String EXTRA_NEWS_DETAIL = "news_detail";

	/**
	 * The type extra selects the branch in getIntentValues; it defaults to 0.
	 */
	public static final String EXTRA_NEWS_TYPE = "extra_news_type";

	private long mNewsId;
	private String mNewsTitle;

	/**
	 * Descriptor passed by the list screens; when present, initView fills the header immediately
	 * and no loading view is shown.
	 */
	private NewsDescriptor mNewsDetails;

	/**
	 * Rows of the recommended list; the whole list is replaced when recommendations arrive.
	 */
	private List<NewsDescriptor> mListItems = new ArrayList<NewsDescriptor>();

	// ui
	private ScrollView mScrollView;

	private View mLayoutNewsDetail;

	private View mLayoutNewsTitle;

	private View mLayoutOthers;
	private View mLayoutTiltle;

	private TextView mTxtTitle;

	private TextView mTxtNewsTitle;

	private TextView mTxtPublishAndFrom;

	private TextView mTxtDescription;

	private TextView mTxtRecommendTitle;

	private View mViewRefresh;

	private View mViewLoading;

	private ImageView mImgRightBtn;
	private ImageView mImgLeftBtn;
	private ListView mListViewRecommend;

	private RecommendNewsAdapter mNewsRecommendAdapter;

	/**
	 * The fully loaded news item; sharing does nothing until this is set.
	 */
	private News mNews;

	private ImageView mImgNews;

	private CommentSdk commentSdk;

	/**
	 * Stays null until the first successful detail load, and also guards against adding the
	 * comment toolbar twice.
	 */
	private View mViewComments;

	/**
	 * When true, finish also starts LauncherActivity.
	 */
	private boolean toLauncher = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Portrait is requested before the content view is set; getIntentValues may later relax
		// this for video news.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_news_detail);

		// Intent values are read first so that mNewsDetails and mMediaType are ready for the
		// layout step. loadData runs last because its callbacks write into the views.
		getIntentValues();
		setLayout();
		loadData();
	}

	@Override
	protected void setVideoTimeView()
	{
		super.setVideoTimeView();
		if (currTime != null)
		{
			if (totalTime != null)
			{
				// Under one hour, both times are reformatted with formatLessHour. For example, a
				// 30-minute video is 1,800,000 ms, which is below 3,600,000, so the short format
				// is used; longer videos keep the base class format.
				if (mVideoTotalTime < 3600*1000)
				{
					totalTime.setText(formatLessHour(mVideoTotalTime));
					currTime.setText(formatLessHour(mVieoCurrentTime));
				}	
			}	
		}
	}

	private void getIntentValues()
	{
		Intent intent = getIntent();
		if (intent != null)
		{
			toLauncher = getIntent().getBooleanExtra("toLauncher", false);
			mNewsId = intent.getLongExtra(EXTRA_NEWS_ID, 0);
			mNewsTitle = intent.getStringExtra(EXTRA_NEWS_TITLE);

			String from = getIntent().getStringExtra("from");
			// Opening from a push notification is logged together with the news id.
			if (!StringUtil.isEmpty(from) && TextUtils.equals("push", from))
			{
				ORAnalyticUtil.SubmitEvent("app.push_open", "id", "" + mNewsId);
			}
			int newsType = intent.getIntExtra(EXTRA_NEWS_TYPE, 0);

			// Only the default branch reads the descriptor. For types 1 and 2, mNewsDetails stays
			// null, so loadData requests the VIDEO_EMBEDDED_NEWS type.
			switch (newsType)
			{
			case 1:
				// news video
				mMediaType = MediaType.VOD;
				break;
			case 2:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			default:
				mNewsDetails = (NewsDescriptor) intent.getSerializableExtra(EXTRA_NEWS_DETAIL);

				if (mNewsDetails != null
						&& mNewsDetails.getType() == NewsType.VIDEO_EMBEDDED_NEWS)
				{
					mMediaType = MediaType.VOD;
				} else
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				break;
			}
		}
	}

	@Override
	protected void initView()
	{
		// The view lookups and header binding happen only once; later calls only reapply the
		// visibility rules below.
		if (mScrollView == null)
		{
			mViewLoading = findViewById(R.id.loading_container);

			// The loading view is shown only when there is no descriptor to display meanwhile.
			if (mNewsDetails == null)
				mViewLoading.setVisibility(View.VISIBLE);

			mViewRefresh = findViewById(R.id.refresh_container);
			mViewRefresh.setVisibility(View.GONE);
			// The refresh button simply repeats both requests.
			findViewById(R.id.img_refresh).setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					loadData();
				}
			});

			mScrollView = (ScrollView) findViewById(R.id.scroll_news_detail);

			mLayoutNewsDetail = findViewById(R.id.layout_news_detail);
			mLayoutTiltle = findViewById(R.id.titlebar);
			mLayoutNewsTitle = findViewById(R.id.layout_news_title);
			mLayoutOthers = findViewById(R.id.layout_news_others);
			mImgRightBtn = (ImageView) findViewById(R.id.img_right_btn);
			mImgRightBtn.setOnClickListener(this);
			mImgLeftBtn = (ImageView) findViewById(R.id.img_left_btn);
			mImgLeftBtn.setOnClickListener(this);
			mTxtTitle = (TextView) findViewById(R.id.center_text);
			mTxtTitle.setText(R.string.tab_news);
			mTxtNewsTitle = (TextView) findViewById(R.id.txt_news_title);
			mTxtPublishAndFrom = (TextView) findViewById(R.id.txt_publish_from);
			mTxtDescription = (TextView) findViewById(R.id.txt_description);
			mTxtRecommendTitle = (TextView) findViewById(R.id.txt_recommend_news_title);
			mImgNews = (ImageView) findViewById(R.id.img_news);
			mListViewRecommend = ((ListView) findViewById(R.id.list_recommend_news));
			mNewsRecommendAdapter = new RecommendNewsAdapter(this, mListItems);
			mListViewRecommend.setAdapter(mNewsRecommendAdapter);

			if (mNewsDetails != null)
			{
				mTxtNewsTitle.setText(mNewsDetails.getTitle());

				if (mNewsDetails.getCreateTime() != null)
				{
					mTxtPublishAndFrom.setText(TimeUtil.formatTime(mNewsDetails
							.getCreateTime().getTime(), "yyyy-MM-dd HH:mm"));
				}

				if (mNewsDetails.getLargeThumbnailUrl() != null
						&& !StringUtil.isEmpty(mNewsDetails.getLargeThumbnailUrl()))
				{
					mImgNews.setVisibility(View.VISIBLE);

					// The crop needs the view's measured size, so the image load waits for the
					// first global layout.
					final ViewTreeObserver acitonObs = mImgNews.getViewTreeObserver();
					acitonObs.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
					{
						@Override
						public void onGlobalLayout()
						{
							// The listener removes itself so the image loads once, not on every
							// later layout pass.
							mImgNews.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							ImageSpec crop = ImageSpec
									.crop(mNewsDetails.getLargeThumbnailUrl())
									.aspectRatio("169")
									.size(new ImageSpec.Size(mImgNews
											.getMeasuredWidth(), mImgNews
											.getMeasuredHeight())).create();
							SportsResource.buildImageService().loadImage(mImgNews, crop);
						}
					});
				} else
				{
					mImgNews.setVisibility(View.GONE);
				}
			}
		}

		initVideoView();

		// A non-video descriptor shows the title bar and hides the player. Without a descriptor,
		// the title bar stays hidden until setDetailDataToView decides.
		if (mNewsDetails != null
				&& mNewsDetails.getType() != NewsType.VIDEO_EMBEDDED_NEWS)
		{
			mLayoutTiltle.setVisibility(View.VISIBLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mLayoutVideo.setVisibility(View.GONE);
		} else
		{
			mLayoutTiltle.setVisibility(View.GONE);
		}

		// In landscape, the article and comments are hidden so the video area has the screen.
		if (currentOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			if (mViewComments != null)
			{
				mViewComments.setVisibility(View.VISIBLE);
			}
			mScrollView.setVisibility(View.VISIBLE);
		} else
		{
			mScrollView.setVisibility(View.GONE);
			if (mViewComments != null)
			{
				mViewComments.setVisibility(View.GONE);
			}
		}
	}

	private void loadData()
	{

		// news details
		if (mNewsId != 0)
		{

			NewsType type;
			// With no descriptor, the item is requested as video news.
			if (mNewsDetails == null)
			{
				type = NewsType.VIDEO_EMBEDDED_NEWS;
			} else
			{
				type = mNewsDetails.getType();
			}

			// Both cached and fresh results go to setDetailDataToView, so it can run twice for one
			// load. A failure passes null, which reveals the refresh view.
			SportsResource.buildNewsService().loadNewsDetails(this, type, mNewsId,
					new ResourceLoadingCallback<News>()
					{
						@Override
						public void onCachedResource(News news)
						{

							if (news != null)
							{
								setDetailDataToView(news);
							}
						}

						@Override
						public void onFailure(ResourceLoadingFailure failure)
						{
							setDetailDataToView(null);
						}

						@Override
						public void onResource(News news)
						{
							if (news != null)
							{
								setDetailDataToView(news);
							}
						}

						@Override
						public void onCancel()
						{
						}

						@Override
						public Handler getHandler()
						{
							return null;
						}
					});

			// recommend news
			SportsResource
					.buildNewsService()
					.loadRelatedNewsDescriptorsByNewsID(this, type, mNewsId,
							new ResourceLoadingCallback<List<NewsDescriptor>>()
							{

								@Override
								public void onCachedResource(
										final List<NewsDescriptor> resource)
								{
									if (resource != null)
									{
										updateRecommendNewsView(resource);
									}
								}

								// A failure to load recommendations is ignored, and the current
								// list stays.
								@Override
								public void onFailure(ResourceLoadingFailure failure)
								{
								}

								@Override
								public void onResource(final List<NewsDescriptor> resource)
								{
									if (resource != null)
									{
										updateRecommendNewsView(resource);
									}
								}

								@Override
								public void onCancel()
								{
								}

								@Override
								public Handler getHandler()
								{
									return null;
								}
							});
		}

	}

	private void updateRecommendNewsView(final List<NewsDescriptor> resource)
	{
		// Each result builds a new adapter and attaches it, instead of changing the existing one.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mListItems = resource;
				mNewsRecommendAdapter = new RecommendNewsAdapter(
						NewsDetailActivity.this, resource);
				mListViewRecommend.setAdapter(mNewsRecommendAdapter);
			}
		});

	}

	private void setDetailDataToView(final News resource)
	{
		mViewLoading.setVisibility(View.GONE);
		if (resource != null)
		{
			mViewRefresh.setVisibility(View.GONE);
			mNews = resource;

			// The comment toolbar is added only on the first successful load, even when the cached
			// and fresh results both arrive. The second-to-last flag is true only for video news.
			if (mViewComments == null)
			{
				commentSdk = new CommentSdk(this);
				if (resource.getType() == NewsType.VIDEO_EMBEDDED_NEWS)
				{
					// video news
					mViewComments = commentSdk.addCommentToolbar(this, resource.getId()
							+ "", resource.getTitle(), "", true, true, null);
				} else
				{
					// normal news
					mViewComments = commentSdk.addCommentToolbar(this, resource.getId()
							+ "", resource.getTitle(), "", true, false, null);
				}

			}

			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					mTxtNewsTitle.setText(resource.getTitle());
					// The app name is shown when there is no creation time. The publish platform
					// is appended with no separator.
					String timeAndPublish = getResources().getString(R.string.app_name);
					if (resource.getCreateTime() != null)
					{
						timeAndPublish = TimeUtil.formatTime(
								resource.getCreateTime().getTime(), "yyyy-MM-dd HH:mm");
					}
					if (!StringUtil.isEmpty(resource.getPublishPlatform()))
					{
						timeAndPublish = timeAndPublish + resource.getPublishPlatform();
					}
					mTxtPublishAndFrom.setText(timeAndPublish);
					mTxtDescription.setText(resource.getContent());

					if (resource.getImageDescriptors() != null
							&& resource.getImageDescriptors().size() > 0)
					{

						// Only the first image descriptor is used; an empty base URL hides the
						// image.
						final String imgUrl = resource.getImageDescriptors().get(0)
								.getImageBaseUrl();
						if (StringUtil.isEmpty(imgUrl))
						{
							mImgNews.setVisibility(View.GONE);
						} else
						{
							mImgNews.setVisibility(View.VISIBLE);
							final ViewTreeObserver acitonObs = mImgNews
									.getViewTreeObserver();
							acitonObs
									.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
									{
										@Override
										public void onGlobalLayout()
										{
											mImgNews.getViewTreeObserver().removeGlobalOnLayoutListener(this);
											ImageSpec crop = ImageSpec
													.crop(imgUrl)
													.aspectRatio("169")
													.size(new ImageSpec.Size(mImgNews
															.getMeasuredWidth(),
															mImgNews.getMeasuredHeight()))
													.create();
											SportsResource.buildImageService().loadImage(
													mImgNews, crop);
										}
									});

						}

					} else
					{
						mImgNews.setVisibility(View.GONE);
					}

					// The player is used only when the item has a video id and the player view
					// exists. On Wi-Fi the video loads at once. On a mobile network, a tip is
					// shown instead and nothing plays. With neither network, no video is loaded
					// and no tip is shown.
					if (resource.getVideoID() != null && mAirJordanVideoView != null)
					{
						// video news
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
						mLayoutTiltle.setVisibility(View.GONE);
						mPlayId = resource.getVideoID();
						mPlayTitle = mNews.getTitle();
						mMediaType = MediaType.VOD;
						if (NetworkUtil.isWIFIAvailable(NewsDetailActivity.this))
						{
							mAirJordanVideoView.load(resource.getVideoID(),
									MediaType.VOD, resource.getTitle());
						} else if (NetworkUtil
								.isUsingMobileNetwork(NewsDetailActivity.this))
						{
							mLayoutError.setVisibility(View.VISIBLE);
							mImgError.setBackgroundResource(R.drawable.player_icon_tips_play);
							mTxtError.setText(getString(R.string.player_tips_wifi));
						}
					} else
					{
						// Without a video, the screen falls back to portrait with the title bar
						// shown and the player hidden.
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						mLayoutTiltle.setVisibility(View.VISIBLE);
						mLayoutVideo.setVisibility(View.GONE);
					}
				}
			});

		} else
		{
			mViewRefresh.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Re-runs the layout step for the new orientation.
		setLayout();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.img_right_btn:
		case R.id.ctrl_sys_share:
		case R.id.img_error_share:
			// Sharing needs the loaded news item and ignores rapid repeated taps.
			if (!Utils.isFastDoubleClick() && mNews != null)
			{

				final ShareEntity shareEntity = new ShareEntity();
				shareEntity.id = mNews.getId();
				// For video news, the share uses the item's title, a page URL built from its video
				// id, and the descriptor's small thumbnail if there is one. Normal news uses the
				// default share strings. Any other type leaves the title and URL unset.
				if (mNews != null && mNews.getType() == NewsType.VIDEO_EMBEDDED_NEWS)
				{
					shareEntity.title = mNews.getTitle();
					shareEntity.url = "http://www.letv.com/ptv/vplay/"
							+ mNews.getVideoID() + ".html";
					if (mNewsDetails != null)
					{
						shareEntity.imagePath = mNewsDetails.getSmallThumbnailUrl();
					}

				} else if (mNews != null
						&& mNews.getType() == NewsType.NORMAL_NEWS)
				{
					shareEntity.title = getString(R.string.share_title_default);
					shareEntity.url = getString(R.string.share_url_default);
				}
				shareEntity.site = getResources().getString(R.string.app_name);
				shareEntity.siteUrl = "www.ralreren.com";

				final Intent intent = new Intent(this, ShowShareDialog.class);
				intent.putExtra("extra_share_data", shareEntity);
				intent.putExtra("extra_from", 2);
				startActivity(intent);
			}
			break;
		case R.id.img_left_btn:

			finish();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void onDestroy()
	{

		super.onDestroy();
	}

	@Override
	public void finish()
	{
		if (toLauncher)
		{
			startActivity(new Intent(this, LauncherActivity.class));
		}
		super.finish();
	}

	@Override
	public void onBackPressed()
	{
		// In portrait, back first asks the comment SDK to close its comment list; when something
		// closed, the press is consumed there.
		if (commentSdk != null && currentOrientation != Configuration.ORIENTATION_LANDSCAPE)
		{
			if (commentSdk.closeCommentList())
				return;
			else
				super.onBackPressed();
		} else
		{
			super.onBackPressed();
		}
	}

	/**
	 * Recommended rows come from BaseAdapterNew, with child views looked up through ViewHolder.get
	 * for each row view.
	 */
	class RecommendNewsAdapter extends BaseAdapterNew<NewsDescriptor>
	{
		public RecommendNewsAdapter(Context context, List<NewsDescriptor> mDatas)
		{
			super(context, mDatas);
		}

		@Override
		protected int getResourceId(int Position)
		{
			return R.layout.recommend_news_list_item;
		}

		@Override
		protected void setViewData(View convertView, int position)
		{
			final NewsDescriptor newsDescriptor = getItem(position);
			TextView mTxtTitle = ViewHolder.get(convertView, R.id.txt_title);
			final View mItemView = ViewHolder.get(convertView, R.id.layout_news_item);
			ImageView mThumbImg = ViewHolder.get(convertView, R.id.img_news);
			TextView mTxtTime = ViewHolder.get(convertView, R.id.txt_time);

			mTxtTitle.setText(newsDescriptor.getTitle());
			final String newsPic = newsDescriptor.getSmallThumbnailUrl();
			try
			{
				// A missing small thumbnail shows the default news icon as the background instead
				// of loading an image.
				if (!StringUtil.isEmpty(newsPic))
				{
					mThumbImg.setBackgroundResource(R.drawable.thumb_img_loading);
					ImageSpec crop = new ImageSpec();
					crop = ImageSpec.with(newsPic)
							.placeholder(R.drawable.thumb_img_default).create();
					SportsResource.buildImageService().loadImage(mThumbImg, crop);

				} else
				{
					mThumbImg.setBackgroundResource(R.drawable.news_icon_image_default);
				}
			} catch (OutOfMemoryError err)
			{
				System.gc();
			}
			if (newsDescriptor.getCreateTime() != null)
			{
				mTxtTime.setText(TimeUtil.formatTime(newsDescriptor.getCreateTime()
						.getTime(), "yyyy-MM-dd HH:mm"));
			}

			mItemView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Tapping a recommendation finishes this screen and opens a new detail screen
					// for that item, so repeated taps do not pile up screens. If this screen had
					// toLauncher set, finish also starts LauncherActivity first.
					ORAnalyticUtil.SubmitEvent("app.read_related_news", "id", ""
							+ newsDescriptor.getId());
					NewsDetailActivity.this.finish();
					Intent intent = new Intent(getContext(), NewsDetailActivity.class);
					intent.putExtra(NewsDetailActivity.EXTRA_NEWS_ID,
							newsDescriptor.getId());
					intent.putExtra(NewsDetailActivity.EXTRA_NEWS_DETAIL, newsDescriptor);
					intent.putExtra(NewsDetailActivity.EXTRA_NEWS_TITLE,
							newsDescriptor.getTitle());
					getContext().startActivity(intent);
				}
			});
		}

	}
}
