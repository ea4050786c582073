/*
 * Adds a load-more footer to a pull-to-refresh ListView. The footer moves between idle, loading
 * and failed states. Scrolling to the end or tapping the footer switches it to loading and calls
 * the inherited listener's onPullUpToRefresh. The caller then ends the load with onRefreshComplete
 * (back to idle) or setOnLoadMoreComplete (failed). A failed footer waits for a tap, not a scroll.
 */
package com.ralreren.commonlib.widgets.footloadinglistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreren.commonlib.R;

/**
 * A pull-to-refresh ListView with a "load more" footer. While more may be loaded, reaching the end
 * of the list (or tapping the footer) shows "loading" and calls onPullUpToRefresh. setAdapter turns
 * load-more on again.
 */
public class FootLoadingListView extends PullToRefreshBase<ListView> {

    private static final int FOOTER_IDLE = 0, FOOTER_LOADING = 1, FOOTER_FAILED = 2;

    private View mFooter;
    private View mFooterProgress;
    private TextView mFooterText;
    /**
     * Mirrors whether the footer is attached, and the scroll trigger checks it.
     */
    private boolean mCanAddMore;
    /**
     * Only the idle state lets scrolling start a load, which keeps one load running at a time.
     */
    private int mFooterState = FOOTER_IDLE;
    private View mEmptyView;

    public FootLoadingListView(Context context) {
        this(context, null);
    }

    public FootLoadingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ListView list = getRefreshableView();
        // Inflated against the list for its layout params but not attached here; setCanAddMore
        // attaches it.
        mFooter = LayoutInflater.from(context).inflate(R.layout.item_list_more, list, false);
        mFooterProgress = mFooter.findViewById(R.id.progressBarLinearLayout);
        mFooterText = (TextView) mFooter.findViewById(R.id.progressTextView);
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping works while idle or failed, so a failed load can be retried by hand.
                if (mFooterState != FOOTER_LOADING) {
                    loadMore();
                }
            }
        });
        setFooterState(FOOTER_IDLE);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Counts adapter items only, so a list that holds just the footer never triggers a
                // load.
                int items = totalItemCount - list.getHeaderViewsCount() - list.getFooterViewsCount();
                // Fires when the last row is on screen: 20 items plus the footer give 21 rows, and
                // with rows 14 to 20 visible, 14 + 7 >= 21.
                if (mCanAddMore && mFooterState == FOOTER_IDLE && !isRefreshing() && items > 0
                        && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMore();
                }
            }
        });
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView list = getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        // A list that is empty or not yet laid out is always ready to be pulled down.
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        // Ready only when the first row is showing and its top isn't scrolled above the top
        // padding.
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    private void loadMore() {
        // The state changes before the callback, so scroll events the callback causes can't start
        // a second load.
        setFooterState(FOOTER_LOADING);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onPullUpToRefresh(this);
        }
    }

    private void setFooterState(int state) {
        mFooterState = state;
        mFooterProgress.setVisibility(state == FOOTER_LOADING ? VISIBLE : GONE);
        mFooterText.setText(state == FOOTER_LOADING ? R.string.loadingMessage
                : state == FOOTER_FAILED ? R.string.loadMessageFailedAndRetry : R.string.loadMoreMessages);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
        // A new adapter turns load-more back on, which re-adds the footer in its idle state.
        setCanAddMore(true);
    }

    /** Shows view in the list's place while the list is empty. */
    public void setEmptyView(View view) {
        // A different earlier empty view is taken out of the wrapper before the new one goes in.
        if (mEmptyView != null && mEmptyView != view) {
            mRefreshableViewWrapper.removeView(mEmptyView);
        }
        mEmptyView = view;
        // Only a view without a parent is added, sized to fill the wrapper.
        if (view != null && view.getParent() == null) {
            mRefreshableViewWrapper.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        getRefreshableView().setEmptyView(view);
    }

    /** Whether the footer offers more; false hides it. */
    public void setCanAddMore(boolean canAddMore) {
        mCanAddMore = canAddMore;
        ListView list = getRefreshableView();
        // Removing the footer first keeps it from being added twice, and it is added as not
        // selectable.
        list.removeFooterView(mFooter);
        if (canAddMore) {
            list.addFooterView(mFooter, null, false);
        }
        setFooterState(FOOTER_IDLE);
    }

    /** Ends whichever is running: the pull-down refresh and the footer's loading. */
    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
        setFooterState(FOOTER_IDLE);
    }

    /** Ends the pull-down refresh only. */
    public void setOnRefreshComplete() {
        super.onRefreshComplete();
    }

    /** Ends a load-more that failed: the footer offers a retry. */
    public void setOnLoadMoreComplete() {
        setFooterState(FOOTER_FAILED);
    }
}
