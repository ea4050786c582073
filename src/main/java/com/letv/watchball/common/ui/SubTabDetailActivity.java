/*
 * Channel picker: picks the game list when EXTRA_FROM is 0 and the news list otherwise, shows item
 * names in a grid, and selects EXTRA_SELECT_INDEX after a short delay. Tapping a cell returns its
 * position under EXTRA_SELECT_INDEX with RESULT_OK; tapping the background or the right button
 * finishes without setting a result, so the caller gets RESULT_CANCELED. Analytics events are sent
 * on create and on destroy.
 */
package com.letv.watchball.common.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreren.commonlib.app.BaseActivity;
import com.ralreren.commonlib.oranalytics.ORAnalyticUtil;
import com.ralreren.component.sportsservice.model.AppMenuItem;
import com.letv.watchball.R;
import com.letv.watchball.common.AppMenuConfig;

import java.util.List;

public class SubTabDetailActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_SUB_TAB_VALUE = "extra_sub_tab_value";
    public static final String EXTRA_SELECT_INDEX = "extra_select_index";
    public static final String EXTRA_FROM = "extra_from";
    private TextView mTxtTitle;
    private ImageView mImgRightBtn;
    private GridView mGridSubTab;
    private SubTabGridAdpater mAdpater;
    private List<AppMenuItem> mMenuDatas;
    private int mSelectedIndex;
    private int mFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_tab);
        if (getIntent() != null) {
            // Both extras default to 0 when missing, giving the game list with the first cell
            // selected.
            mFrom = getIntent().getIntExtra(EXTRA_FROM, 0);
            mSelectedIndex = getIntent().getIntExtra(EXTRA_SELECT_INDEX, 0);
        }

        if (mFrom == 0) {
            // Holds a reference to the shared static list, not a copy; it is null if AppMenuConfig
            // has not initialized that list.
            mMenuDatas = AppMenuConfig.mAppRaseSubTabs;
        } else {
            mMenuDatas = AppMenuConfig.mAppNewsSubTabs;
        }
        initView();
        ORAnalyticUtil.SubmitEvent("app.match_menu_pulldown");
    }

    private void initView() {
        View view = findViewById(R.id.layout_sub_tab);
        view.setOnClickListener(this);
        mTxtTitle = (TextView) findViewById(R.id.center_text);
        mTxtTitle.setText("我的频道");
        mImgRightBtn = (ImageView) findViewById(R.id.img_right_btn);
        mImgRightBtn.setOnClickListener(this);
        mGridSubTab = (GridView) findViewById(R.id.grid_sub_tab);
        mAdpater = new SubTabGridAdpater(this, mMenuDatas);
        mGridSubTab.setAdapter(mAdpater);
        mGridSubTab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a null list or a position past its end before returning the
                // index.
                if (mMenuDatas == null || mMenuDatas.size() <= position) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra(EXTRA_SELECT_INDEX, position);
                setResult(RESULT_OK, intent);
                SubTabDetailActivity.this.finish();
            }
        });
        // The 200 ms delay lets the grid lay out first; requesting focus from touch lets the
        // selection highlight show in touch mode.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mGridSubTab.requestFocusFromTouch();
                mGridSubTab.setSelection(mSelectedIndex);
            }
        }, 200);
    }

    /**
     * Both the background layout and the right button close the picker without calling setResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_sub_tab:
            case R.id.img_right_btn:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Grid adapter that shows each item's name; getItemId returns the position itself.
     */
    public class SubTabGridAdpater extends BaseAdapter {
        private List<AppMenuItem> datas;
        private Context mContext;

        public SubTabGridAdpater(Context context, List<AppMenuItem> datas) {
            this.datas = datas;
            mContext = context;
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int index) {
            return datas.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View contentView, ViewGroup parent) {

            ViewHolder holder;
            // Inflates and caches the text view only when no recycled view is passed in; recycled
            // views reuse the holder stored in their tag.
            if (contentView == null) {
                holder = new ViewHolder();
                contentView = View.inflate(mContext, R.layout.sub_tab_grid_item, null);
                holder.txtName = (TextView) contentView.findViewById(R.id.txt_item);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }
            // A null item or a null name shows empty text instead of failing.
            if (datas.get(index) == null || datas.get(index).getName() == null) {
                holder.txtName.setText("");
            } else {
                holder.txtName.setText("" + datas.get(index).getName());
            }
            return contentView;

        }

        class ViewHolder {
            TextView txtName;
        }
    }

    @Override
    protected void onDestroy() {
        ORAnalyticUtil.SubmitEvent("app.match_menu_hangup");
        // The extra news event is sent only when mFrom is exactly 1; other nonzero values still
        // show the news list but skip it.
        if (mFrom == 1) {
            ORAnalyticUtil.SubmitEvent("app.news_menu_hangup","menuid","1");
        }
        super.onDestroy();
    }
}
