/*
 * Gives subclasses a list adapter where they only name the layout for a position and bind it. The
 * base class owns its own copy of the items, a per-position cache of row views and a page counter
 * for paged loading. addDatas appends a page and remove drops an item, and both notify the list so
 * it redraws.
 */
package com.letv.watchball.comments;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items. Each row is inflated from getResourceId and filled by
 * setViewData. The row view of each position is kept until cleanViewMap or remove, and rows
 * added by addDatas count as one more page.
 */
public abstract class BaseAdapterNew<T> extends BaseAdapter {

    private final Context mContext;
    private final List<T> mDatas;
    /**
     * Keyed by position and never recycled: each position gets its own inflated view, which stays
     * alive until the cache is cleared.
     */
    private final SparseArray<View> mViewMap = new SparseArray<View>();
    /**
     * Starts at 1 for the items given to the constructor. Each addDatas call adds one, even when
     * its list is null.
     */
    private int mPage = 1;
    private int mTotalPage = 1;

    public BaseAdapterNew(Context context, List<T> datas) {
        mContext = context;
        // A copy, so pages appended here never change the list the caller handed in.
        mDatas = datas == null ? new ArrayList<T>() : new ArrayList<T>(datas);
    }

    protected abstract int getResourceId(int position);

    protected abstract void setViewData(View convertView, int position);

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The convertView the list offers is ignored and the cached view for this position is
        // reused. A position therefore keeps the layout from getResourceId's first answer until
        // the cache is cleared.
        View view = mViewMap.get(position);
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(getResourceId(position), parent, false);
            mViewMap.put(position, view);
        }
        setViewData(view, position);
        return view;
    }

    public void remove(T item) {
        mDatas.remove(item);
        // Removing an item shifts later items down one position, so cached views would no longer
        // match their positions and are all dropped.
        mViewMap.clear();
        notifyDataSetChanged();
    }

    public void addDatas(List<T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
        mPage++;
        notifyDataSetChanged();
    }

    public int getPage() {
        return mPage;
    }

    public int getTotalPage() {
        return mTotalPage;
    }

    public void setTotalPage(int totalPage) {
        mTotalPage = totalPage;
    }

    /**
     * Makes every row inflate again on its next getView, for when the cached views may no longer
     * match the layouts for their positions.
     */
    public void cleanViewMap() {
        mViewMap.clear();
    }
}
