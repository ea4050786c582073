/*
 * Shows a paged news list: it fetches news descriptors from the sports news service into one
 * shared list that backs the adapter of a pull-to-refresh list. When the tag is 0 it loads
 * recommended news and adds a headline banner as a list header; otherwise it loads the channel
 * given by the tag, with a channel type taken from the menu config. Pull-down reloads page 0 and
 * replaces the list, and pull-up requests the next page from a counter of non-empty loads. Each
 * load ends in one of three post-load handlers that hide the loading view, stop the refresh
 * indicator and turn loading more on or off. initViews must run before the first load, because
 * those handlers use the views it finds.
 */
package com.letv.watchball.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ralreren.commonlib.app.BaseActivity;
import com.ralreren.commonlib.banner.BannerEntity;
import com.ralreren.commonlib.banner.BannerView;
import com.ralreren.commonlib.banner.OnBannerClickListener;
import com.ralreren.commonlib.oranalytics.ORAnalyticUtil;
import com.ralreren.commonlib.util.DLog;
import com.ralreren.commonlib.util.StringUtil;
import com.ralreren.commonlib.widgets.footloadinglistview.FootLoadingListView;
import com.ralreren.commonlib.widgets.footloadinglistview.PullToRefreshBase;
import com.ralreren.component.sportsservice.model.HeadlineSummary;
import com.ralreren.component.sportsservice.model.NewsDescriptor;
import com.ralreren.component.sportsservice.param.NewsChannel;
import com.ralreren.component.sportsservice.param.Pageable;
import com.ralreren.component.sportsservice.resource.ResourceLoadingCallback;
import com.ralreren.component.sportsservice.resource.ResourceLoadingFailure;
import com.ralreren.component.sportsservice.resource.SportsResource;
import com.letv.watchball.ClientApplication;
import com.letv.watchball.R;
import com.letv.watchball.common.AppMenuConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class NewsListFragment extends Fragment implements AbsListView.OnScrollListener {
    private static final String LOG_TAG = "News";
    private BaseActivity mActivity;
    /**
     * The adapter is built on this same list, so the load callbacks clear or append here and then
     * notify the adapter to redraw.
     */
    private List<NewsDescriptor> LiveDatas = new ArrayList<NewsDescriptor>();
    private NewsAdapter mNewsAdapter;
    private FootLoadingListView mPullRefreshListView;
    private View mViewLoading;
    private View mBannerView;

    /**
     * Zero selects the recommended feed with a banner header; any other value is passed as the
     * channel ID.
     */
    private long mTag;
    private int mMenuIndex;

    private String mName;

    /**
     * Counts the non-empty network pages loaded since the last reset, and is used as the next page
     * number: after page 0 arrives it is 1, so a pull-up asks for page 1.
     */
    private int mAddMoreNumber;

    private ViewPager mParentPager;

    private View emptyView;

    private int mPagerNumber;
    private int mPagerSize = 20;
    /**
     * Reads the fields each time it is asked, so mPagerNumber must be set before a service call is
     * made.
     */
    private Pageable pageable = new Pageable() {
        @Override
        public int getPageNumber() {
            return mPagerNumber;
        }

        @Override
        public int getPageSize() {
            return mPagerSize;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_list, null);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = (BaseActivity) getActivity();

        Bundle bundle = getArguments();
        if (bundle != null) {
            mTag = bundle.getLong("extra_tag");
            mName = bundle.getString("extra_name");
            mMenuIndex = bundle.getInt("extra_menu_index");
        }
        try {
            // The parent fragment is looked up from the arguments bundle; if the bundle is null or
            // lacks the entry, the exception is logged and mParentPager stays null, which is then
            // handed to the banner.
            NewsFragment newsFrag = (NewsFragment) getFragmentManager().getFragment(bundle, "fragment_key");
            mParentPager = newsFrag.getmViewPager();
        } catch (Exception e) {
            if (e != null) {
                DLog.v(LOG_TAG, e.getMessage() + "");
            }
        }
        initViews();

        mPagerNumber = 0;
        // The first load counts as a pull-down; isFirst only matters in the channel path, where it
        // forces the list to be cleared on the network result.
        loadNewsData("down", true);
    }

    private void initViews() {
        mViewLoading = getView().findViewById(R.id.loading_container);
        mNewsAdapter = new NewsAdapter(mActivity, LiveDatas);
        mPullRefreshListView = (FootLoadingListView) getView().findViewById(R.id.pull_refresh_list);

        // The list shows this view while the adapter is empty; tapping its refresh image shows the
        // loading view and reloads from page 0.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.refresh, null);
        emptyView.findViewById(R.id.img_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewLoading.setVisibility(View.VISIBLE);

                loadNewsData("down", false);
            }
        });

        mPullRefreshListView.setEmptyView(emptyView);
        mPullRefreshListView.setAdapter(mNewsAdapter);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                loadNewsData("down", false);
                ORAnalyticUtil.SubmitEvent("app.news_pullrefresh");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                loadNewsData("up", false);
                ORAnalyticUtil.SubmitEvent("app.news_upmore");
            }
        });

        // The banner header is added hidden and made visible only once headlines arrive, so an
        // empty or failed headline load adds no visible space.
        if (mTag == 0) {
            mBannerView = LayoutInflater.from(mActivity).inflate(R.layout.news_banner_view, null);
            mBannerView.setVisibility(View.GONE);
            initBannerView();
            mPullRefreshListView.getRefreshableView().addHeaderView(mBannerView);
        }
    }

    private void initBannerView() {
        // Cached headlines become banners with their details URL, while fresh network headlines
        // skip GIF images and carry no URL; a null or empty headline list leaves the banner
        // hidden.
        SportsResource.buildNewsService().loadHeadlineSummary(mActivity, new ResourceLoadingCallback<HeadlineSummary>() {
            @Override
            public void onCachedResource(HeadlineSummary resource) {
                if (resource != null && resource.getHeadlines().size() > 0) {
                    Vector<BannerEntity> banners = new Vector<BannerEntity>();
                    for (HeadlineSummary.Headline headline : resource.getHeadlines()) {
                        BannerEntity banner = new BannerEntity();
                        banner.imgurl = headline.getPhoneImageUrl();
                        banner.id = headline.getId();
                        banner.title = headline.getTitle();
                        banner.url = headline.getDetailsUrl();
                        banners.add(banner);
                    }
                    updateBannersView(banners);
                }
            }

            @Override
            public void onResource(HeadlineSummary resource) {
                if (resource != null && resource.getHeadlines().size() > 0) {
                    Vector<BannerEntity> banners = new Vector<BannerEntity>();
                    for (HeadlineSummary.Headline headline : resource.getHeadlines()) {
                        // Keeps a headline when its image URL is null or does not end in ".gif".
                        if (headline.getPhoneImageUrl() == null || !headline.getPhoneImageUrl().endsWith(".gif")) {
                            BannerEntity banner = new BannerEntity();
                            banner.imgurl = headline.getPhoneImageUrl();
                            banner.id = headline.getId();
                            banner.title = headline.getTitle();
                            banners.add(banner);
                        }
                    }
                    updateBannersView(banners);
                }
            }

            @Override
            public void onFailure(ResourceLoadingFailure failure) {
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

    private void updateBannersView(final Vector<BannerEntity> banners) {
        // Drops the update once the activity is gone or finishing, because the banner views belong
        // to it.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // The view work is posted to the UI thread, so it is correct whichever thread the loading
        // callback uses.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBannerView.setVisibility(View.VISIBLE);
                final BannerView bannerView = (BannerView) mBannerView.findViewById(R.id.top_action_view);
                bannerView.setmPager(mParentPager);
                View viewContianer = mBannerView.findViewById(R.id.action_top_all_layout);
                // Integer division comes first, giving about a 16:7 box: a width of 1080 gives
                // 1080 / 16 = 67, then 67 * 7 = 469 pixels.
                viewContianer.getLayoutParams().height = ClientApplication.getWidth() / 16 * 7;
                bannerView.setContent(viewContianer, banners, false);
                bannerView.setOnActionClickListener(new OnBannerClickListener() {

                    @Override
                    public void onClick(BannerEntity barinfo) {
                        // A banner tap logs the headline ID and opens the detail screen with that
                        // title and ID.
                        ORAnalyticUtil.SubmitEvent("app.read_headline_news", "newsid", barinfo.id + "");
                        Intent intent = new Intent(mActivity, NewsDetailActivity.class);
                        intent.putExtra("extra_news_title", barinfo.title);

                        intent.putExtra("extra_news_id", barinfo.id);
                        mActivity.startActivity(intent);
                    }

                }, null, null, 0, 0, 0, null);

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void loadNewsData(final String action, final boolean isFirst) {
        // && binds tighter than ||, so page 0 is used for a pull-down or whenever the list is null
        // or empty; otherwise the page is mAddMoreNumber. With two pages loaded, a pull-up asks
        // for page 2.
        if (!StringUtil.isEmpty(action) && TextUtils.equals("down", action) || LiveDatas == null || LiveDatas.size() == 0) {
            mPagerNumber = 0;
        } else {
            mPagerNumber = mAddMoreNumber;
        }
        if (mTag == 0) {
            SportsResource.buildNewsService().loadRecommendedNewsDescriptors(mActivity, new Date(), pageable, new ResourceLoadingCallback<List<NewsDescriptor>>() {
                @Override
                public void onCachedResource(List<NewsDescriptor> resource) {
                    // A pull-down clears the list here but does not reset the counter; an empty
                    // cache calls no handler, so the loading view stays until the network result
                    // arrives.
                    if (!StringUtil.isEmpty(action) && TextUtils.equals("down", action)) {
                        LiveDatas.clear();
                    }
                    if (resource != null && resource.size() > 0) {
                        LiveDatas.addAll(resource);
                        onPostLoadSuccess();

                    }
                }

                @Override
                public void onResource(List<NewsDescriptor> resource) {
                    // On a pull-down the network result clears the list again, so items shown from
                    // the cache are replaced, not duplicated, and the page counter restarts.
                    if (!StringUtil.isEmpty(action) && TextUtils.equals("down", action)) {
                        LiveDatas.clear();
                        mAddMoreNumber = 0;
                    }
                    if (resource != null && resource.size() > 0) {
                        mAddMoreNumber++;
                        LiveDatas.addAll(resource);
                        onPostLoadSuccess();
                    } else {
                        // An empty page stops further pull-up loads.
                        onPostLoadEmpty();
                    }
                }

                @Override
                public void onFailure(ResourceLoadingFailure failure) {
                    onPostLoadFail();
                }

                @Override
                public void onCancel() {
                    // In the recommended path a cancelled load is handled like a failure.
                    onPostLoadFail();
                }

                @Override
                public Handler getHandler() {
                    return null;
                }
            });
        } else {

            // Defaults to type 4 unless the menu config has a non-null entry at this fragment's
            // menu index.
            int chanelType = 4;
            if (AppMenuConfig.mAppNewsSubTabs != null && AppMenuConfig.mAppNewsSubTabs.size() > mMenuIndex && AppMenuConfig.mAppNewsSubTabs.get(mMenuIndex) != null) {
                chanelType = AppMenuConfig.mAppNewsSubTabs.get(mMenuIndex).getChannelType();
            }

            NewsChannel newsChannel = NewsChannel.builder()
                    .channelID(mTag)
                    .channelType(chanelType)
                    .create();

            SportsResource.buildNewsService().loadNewsDescriptorsByChannel(mActivity, newsChannel, pageable, new ResourceLoadingCallback<List<NewsDescriptor>>() {
                @Override
                public void onCachedResource(List<NewsDescriptor> resource) {
                    // Unlike the recommended path, cached channel data is appended without
                    // clearing, and an empty cache reports an empty result; the network result
                    // below clears the list first on a pull-down or first load.
                    if (resource != null && resource.size() > 0) {
                        LiveDatas.addAll(resource);
                        onPostLoadSuccess();
                    } else {
                        onPostLoadEmpty();
                    }
                }

                @Override
                public void onResource(List<NewsDescriptor> resource) {
                    // Clears on a pull-down or on the first load, and resets the counter so the
                    // next pull-up asks for page 1 after one page arrives.
                    if (!StringUtil.isEmpty(action) && TextUtils.equals("down", action) || isFirst) {
                        LiveDatas.clear();
                        mAddMoreNumber = 0;
                    }
                    if (resource != null && resource.size() > 0) {
                        mAddMoreNumber++;
                        LiveDatas.addAll(resource);
                        onPostLoadSuccess();
                    } else {
                        onPostLoadEmpty();
                    }
                }

                @Override
                public void onFailure(ResourceLoadingFailure failure) {
                    onPostLoadFail();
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

    }

    /**
     * Does not notify the adapter, so the items already shown stay; loading more is turned off.
     */
    private void onPostLoadFail() {
        mViewLoading.setVisibility(View.GONE);
        mPullRefreshListView.onRefreshComplete();
        mPullRefreshListView.setCanAddMore(false);
    }

    /**
     * Notifies the adapter so a list cleared by a pull-down redraws, and the empty view can show.
     */
    protected void onPostLoadEmpty() {
        mViewLoading.setVisibility(View.GONE);
        mPullRefreshListView.setOnRefreshComplete();
        mNewsAdapter.notifyDataSetChanged();
        mPullRefreshListView.setCanAddMore(false);
    }

    /**
     * Loading more is turned on only when the list holds items.
     */
    protected void onPostLoadSuccess() {
        mViewLoading.setVisibility(View.GONE);
        mPullRefreshListView.setOnRefreshComplete();
        mNewsAdapter.notifyDataSetChanged();
        if (LiveDatas != null && LiveDatas.size() > 0) {
            mPullRefreshListView.setCanAddMore(true);
        }
    }

    /**
     * Turns a data position into a list position by adding the header count, then jumps only if
     * the target is outside the visible range with its edge rows excluded. With one header,
     * position 5 becomes 6: if rows 3 to 8 are visible, 6 lies in 4..7 and nothing moves; if rows
     * 6 to 12 are visible, 6 is below 7 and the list jumps.
     */
    private void onUpdateScrollPosition(int position) {
        ListView listView = mPullRefreshListView.getRefreshableView();
        position = position + listView.getHeaderViewsCount();
        if (position < listView.getFirstVisiblePosition() + 1 || position > listView.getLastVisiblePosition() - 1)
            listView.setSelection(position);
    }

    /**
     * Required by AbsListView.OnScrollListener; both scroll callbacks do nothing here.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public void onScrollDirectionChanged() {
    }
}
