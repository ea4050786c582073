/*
 * Shows a rotating banner of BannerEntity items. setContent starts a load pass: loadImage resolves
 * each entry's image from the file cache, or loads it asynchronously, and counts finished entries
 * in loadImageCount; mHandler counts the asynchronous results. When the count reaches the list
 * length, showData keeps only entries with isBitmap set, rebuilds the three-slot FlipImageLayout
 * and fills the slots with the previous, current and next entries. It then draws the page dots and
 * starts a timer thread that turns the page after each entry's loopTime. Flip callbacks move
 * currentPosition and refill a side slot, and touch events pause and restart the timer.
 */
package com.ralreren.commonlib.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreren.commonlib.R;
import com.ralreren.commonlib.gif.GifView;
import com.ralreren.commonlib.image.ImageLoadTask;
import com.ralreren.commonlib.image.ImageManager;
import com.ralreren.commonlib.oranalytics.ORAnalyticUtil;

import java.util.Vector;

public class BannerView extends RelativeLayout {
	/**
	 * Message codes that imageLoadListener posts to mHandler, so counting and showing happen on
	 * the main looper.
	 */
	private static final int MSG_LOAD_IMAGE_COMPLETED = 1;
	private static final int MSG_LOAD_IMAGE_ERROR = 2;
	
	/**
	 * Suffixes matched against the lowercased imgurl in ViewHolder.show to choose between
	 * ImageView, GifView and WebView.
	 */
	public static final String PNG = ".png";
	public static final String JPG = ".jpg";
	public static final String GIF = ".gif";
	
	private RelativeLayout mAllLayout;
//活动图片滚动父布局
	private FlipImageLayout flipImageLayout;
//滚动提示图片布局
	private LinearLayout showHintLayout;
	private LayoutInflater layoutInflater;
	private OnBannerClickListener onActionClickListenr;
//关闭活动图片按钮
	private LinearLayout mCloseLayout;
	//活动集合
	private Vector<BannerEntity> mBannerEntities;
	/**
	 * Pending list while images load; showData filters it into mBannerEntities and then nulls it.
	 */
	private Vector<BannerEntity> mNewBannerEntities;
	private Context mContext;
	private String mShowCode = "";
	private String mClickCode = "";
	private int mPageSite = -1;
	private int mCategroyId = -1;
	private int mMajorCategoryId = -1;
	private String mPosition = "";
	/**
	 * Number of entries in the pending list; showData runs once loadImageCount reaches it, whether
	 * entries finish synchronously in loadImage or later in mHandler.
	 */
	private int  actionEntitysLength = 0;
	private int loadImageCount = 0;
	/**
	 * Index in mBannerEntities of the entry in the middle slot; the click handler and both timer
	 * threads read it.
	 */
	public int currentPosition = 0;
	private boolean isStartAddLog = false;
	/**
	 * One holder per child of flipImageLayout; showData fills child 0 with the previous entry,
	 * child 1 with the current and child 2 with the next.
	 */
	public ViewHolder[] viewHolders = null;
	
	public class ViewHolder {
		public ImageView imageView;
		public TextView titleView;
		public RelativeLayout actionLayout;
		public GifView gifView;
		public WebView webView;
		/**
		 * Index into mBannerEntities that show() renders.
		 */
		public int position;

		/**
		 * Picks the view by the lowercased suffix of imgurl. .png and .jpg use the ImageView, .gif
		 * uses the GifView, and anything else is loaded from the cached file into the WebView. The
		 * title is shown when it is non-empty and hidden otherwise.
		 */
		public void show() {
			if (mBannerEntities != null && mBannerEntities.size() > 0) {
				BannerEntity bannerEntity = mBannerEntities.get(position);
				// An entry with no imgurl gets isBitmap in loadImage but never gets an imageName,
				// so it falls through to the imgResId branch below.
				if (bannerEntity != null && bannerEntity.isBitmap && bannerEntity.imageName != null) {
					String type = bannerEntity.imgurl;
					type = type.toLowerCase();
					if (type.endsWith(PNG) || type.endsWith(JPG)) {
						gifView.setVisibility(View.GONE);
						webView.setVisibility(View.GONE);
						if (bannerEntity.imageLoader != null) {
							// Reads the bitmap again from the cached file that the load task
							// points at.
							Bitmap bitmap = ImageManager.getInstance().loadFromFile(bannerEntity.imageLoader);
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
								imageView.setVisibility(View.VISIBLE);
							} else {
								imageView.setVisibility(View.GONE);
							}
						} else {
							imageView.setVisibility(View.GONE);
						}
					} else if (type.endsWith(GIF)) {	
						imageView.setVisibility(View.GONE);
						webView.setVisibility(View.GONE);
						gifView.setGif(bannerEntity.imageName);
						gifView.setVisibility(View.VISIBLE);
						// Restarts playback only when the GifView reports it is not already
						// playing.
						if(!gifView.getPlayFlag()){
							gifView.stop();
						    gifView.play();
						}
					} else {
						imageView.setVisibility(View.GONE);
						gifView.setVisibility(View.GONE);
						// Any other suffix is loaded as a local file URL built from the cached
						// path.
						webView.loadUrl("file:///" + bannerEntity.imageName);
						webView.setVisibility(View.VISIBLE);
					}
			        // 如果标题不为空
			        if(!TextUtils.isEmpty(bannerEntity.title)){
			        	//标题
			        	titleView.setVisibility(View.VISIBLE);
			        	titleView.setText(bannerEntity.title);
			        }else{
			        	titleView.setVisibility(View.GONE);
			        }
				}else if(bannerEntity != null && bannerEntity.imgResId != 0){ // 本地数据
					imageView.setBackgroundColor(0x3CFF0000);
					imageView.setImageResource(bannerEntity.imgResId);
					imageView.setVisibility(View.VISIBLE);
					// 如果标题不为空
			        if(!TextUtils.isEmpty(bannerEntity.title)){
			        	//标题
			        	titleView.setVisibility(View.VISIBLE);
			        	titleView.setText(bannerEntity.title);
			        }else{
			        	titleView.setVisibility(View.GONE);
			        }
				}
			}
		}
	}
	
	public BannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// Both conditions start closed; startModition2Moved replaces conditionVariable with a new
		// one on each start.
		conditionVariable = new ConditionVariable(false);
		addLogConditionVariable = new ConditionVariable(false);
	}
	
	public BannerView(Context context) {
		this(context, null);
	}
	
	public BannerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private ViewPager mPager;

	public ViewPager getmPager() {
		return mPager;
	}

	public void setmPager(ViewPager mPager) {
		this.mPager = mPager;
	}

	/**
	 * Runs on every showData with entries, after removeAllViews, so a fresh layout is inflated and
	 * its pager, slots, flip listener and click listener are wired each time.
	 */
	private void initView(){
		layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAllLayout = (RelativeLayout) layoutInflater.inflate(R.layout.banner_flip_layout, null);
		flipImageLayout = (FlipImageLayout) mAllLayout.findViewById(R.id.actionFlipImageLayout);
		flipImageLayout.setmPager(mPager);
		initFlipLayout();
		flipImageLayout.addListener(mFlipListener);
		flipImageLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				if (mBannerEntities != null && mBannerEntities.size() > 0) {
					// A click always reports the entry in the middle slot, which is
					// currentPosition.
					BannerEntity bannerEntity = mBannerEntities.get(currentPosition);	
					if (bannerEntity != null && onActionClickListenr != null) {
						onActionClickListenr.onClick(bannerEntity);
					}
				}
			}
		});
		showHintLayout = (LinearLayout) mAllLayout.findViewById(R.id.showImageLayout);
		mCloseLayout = (LinearLayout) mAllLayout.findViewById(R.id.action_close_image);
		mCloseLayout.setVisibility(GONE);
		addView(mAllLayout);
	}
	
	/**
	 * Holders survive rebuilds, so the old GifView is released before the holder's fields are
	 * pointed at the newly inflated views.
	 */
	private void initFlipLayout(){
		if (viewHolders == null) {
			viewHolders = new ViewHolder[3];
		}
		for (int i = 0; i < 3; i++) {
			View view = layoutInflater.inflate(R.layout.banner_item_flip_layout, null);
			if(viewHolders[i] == null) {
				viewHolders[i] = new ViewHolder();
			} else {
				viewHolders[i].gifView.release();
			}
			viewHolders[i].actionLayout = (RelativeLayout) view.findViewById(R.id.action_show_content_layout);
			viewHolders[i].imageView = (ImageView) view.findViewById(R.id.action_image_view);
			viewHolders[i].imageView.setVisibility(View.GONE);
			viewHolders[i].titleView = (TextView) view.findViewById(R.id.action_title);
			viewHolders[i].gifView = (GifView) view.findViewById(R.id.action_gif_view);
			viewHolders[i].gifView.setVisibility(View.GONE);
			viewHolders[i].webView = (WebView) view.findViewById(R.id.action_web_view);
			viewHolders[i].webView.setVisibility(View.GONE);
			
			// The tag lets showView get the holder back from a child of flipImageLayout.
			view.setTag(viewHolders[i]);
			flipImageLayout.addView(view);
		}
	}
	
	/**
	 * Stores the click listener and the given codes and ids; none of the methods below read the
	 * codes or ids.
	 */
	public void setOnActionClickListener(OnBannerClickListener onActionClickListenr,String showCode,String clickCode,int pageSite,int categroyId,int majorCategoryId,String pagePosition) {
		this.onActionClickListenr = onActionClickListenr;
		mShowCode = showCode;
		mClickCode = clickCode;
		mPageSite = pageSite;
		mCategroyId = categroyId;
		mMajorCategoryId = majorCategoryId;
		mPosition = pagePosition;
	}
	
	private View mDefaultView;
	public void setDefaultView(View view) {
		mDefaultView = view;
	}
	
	private View mLoadFailView;
	public void setLoadFaileView(View view) {
		this.mLoadFailView = view;
	}
	
	private View mParentView;
	
	/**
	 * 设置数据
	 * @param parentView
	 * @param actionEntity
	 * @param isStartAddLog
	 */
	public void setContent(View parentView, Vector<BannerEntity> actionEntity, boolean isStartAddLog){
		mParentView = parentView;
		// A null or empty list hides the banner only when a parent view was set; otherwise the
		// banner shown before stays as it is.
		if (actionEntity != null && actionEntity.size() > 0) {
			//加载图片
			mNewBannerEntities = actionEntity;
			// Reset before loading because both loadImage and mHandler add to the counter.
			loadImageCount = 0;
			this.isStartAddLog = isStartAddLog;
			loadImage();
		}else{
			if (mParentView != null) {
				cancelNextRunnable();
				cancelAddLog();
				removeAllViews();
				mParentView.setVisibility(GONE);
			}
		}		
	}
	
	/**
	 * Resolves every pending entry and calls showData right away if all of them finished without
	 * an asynchronous load.
	 */
	private void loadImage() {
		if (mNewBannerEntities != null) {
			actionEntitysLength = mNewBannerEntities.size();
			if (actionEntitysLength == 0) {
				return;
			}
			for (int i = 0; i < actionEntitysLength; i++) {
				BannerEntity entity = mNewBannerEntities.get(i);
				if (entity == null) {
					// Null entries count as finished so the total can still be reached.
					loadImageCount++;
					continue;
				}
				ImageLoadTask loadTask = new ImageLoadTask();
				if (entity.imgurl != null && entity.imgurl.length() > 0) {
					loadTask.imageUrl = entity.imgurl;
					loadTask.tag = entity;
					loadTask.listener = imageLoadListener;
					// The cache path is stored for the GIF and WebView branches of show().
					entity.imageName = loadTask.getFilePath();
					entity.imageLoader = loadTask;
					Bitmap loadBitmap = ImageManager.getInstance().loadFromFile(loadTask);
					// A cache hit counts now; a miss is counted later, when mHandler gets the
					// listener's message.
					if (loadBitmap != null) {
						entity.isBitmap = true;
						loadImageCount++;
					} else {
						ImageManager.getInstance().asyncLoad(loadTask);
					}
				} else {
					entity.isBitmap = true;
					loadImageCount++;
				}
			}
			// Example: three entries, two cached and one remote, leave the count at 2, so showData
			// waits for mHandler to raise it to 3.
			if (loadImageCount >= actionEntitysLength) {
				showData();
			}
		}
	}
	
	private ImageManager.ImageLoadListener imageLoadListener = new ImageManager.ImageLoadListener() {
		
		@Override
		public void onSuccess(Bitmap bitmap, ImageLoadTask loadTask) {
			mHandler.obtainMessage(MSG_LOAD_IMAGE_COMPLETED, loadTask).sendToTarget();
		}
		
		@Override
		public void onError() {
			mHandler.obtainMessage(MSG_LOAD_IMAGE_ERROR).sendToTarget();
		}
	};
	
	private Handler mHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_IMAGE_COMPLETED:
				ImageLoadTask loadTask = (ImageLoadTask) msg.obj;
				if (loadTask != null && loadTask.tag != null && loadTask.tag instanceof BannerEntity) {
					BannerEntity entity = (BannerEntity) loadTask.tag;
					Bitmap loadBitmap = ImageManager.getInstance().loadFromFile(loadTask);
					if (loadBitmap != null) {
						entity.isBitmap = true;
					}
				}
				// Counted whether or not the decode worked; an entry left without isBitmap is
				// dropped by showData.
				loadImageCount++;
				if (loadImageCount >= actionEntitysLength) {
					showData();
				}
				break;
			case MSG_LOAD_IMAGE_ERROR:
				loadImageCount++;
				if (loadImageCount >= actionEntitysLength) {
					showData();
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	private void showData() {
		if (mNewBannerEntities != null) {
			int size = mNewBannerEntities.size();
			// Three is only the starting capacity; the vector grows with the entries.
			Vector<BannerEntity> actionEntities = new Vector<BannerEntity>(3);
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					BannerEntity entity = mNewBannerEntities.elementAt(i);
					if (entity != null && entity.isBitmap) {
						actionEntities.add(entity);
					}
				}
			}
			// Nulling the pending list makes later messages that still meet the count do nothing,
			// since showData checks it first.
			mNewBannerEntities = null;
			// Stops both timers and clears the old views before the rebuild.
			cancelNextRunnable();
			cancelAddLog();
			removeAllViews();
			mBannerEntities = actionEntities;
			currentPosition = 0;
			int sz = mBannerEntities.size();
			if (sz == 0) { // 如果没有加载到图片，则显示加载失败视图
				if (mParentView != null) {
					mParentView.setVisibility(GONE);
				}
				if (mDefaultView != null) {
					mDefaultView.setVisibility(GONE);
				}
				
				if (mLoadFailView != null) {
					mLoadFailView.setVisibility(VISIBLE);
				}
			}else{
				//初始化视图
				initView();
				if (sz > 0) {
					View view = null;
					// With one entry, only the middle slot gets content and the side slots are
					// hidden by passing -1.
					if (sz == 1) {
						view = flipImageLayout.getChildAt(0);
						showView(view, -1);
						view = flipImageLayout.getChildAt(1);
						showView(view, 0);
						view = flipImageLayout.getChildAt(2);
						showView(view, -1);
					} else {
						view = flipImageLayout.getChildAt(0);
						// Wraps around; with four entries and currentPosition 0 the slots show
						// entries 3, 0 and 1.
						showView(view, ((currentPosition-1+sz)%sz));
						view = flipImageLayout.getChildAt(1);
						showView(view, currentPosition);
						view = flipImageLayout.getChildAt(2);
						showView(view, ((currentPosition+1)%sz));
					}
					//重新定位当前布局
					flipImageLayout.setViewId();
					// Also restarts the page-turn timer.
					initHintImage(currentPosition,sz);
					if (mDefaultView != null) {
						mDefaultView.setVisibility(GONE);
					}
					
					if (mLoadFailView != null) {
						mLoadFailView.setVisibility(GONE);
					}
					
					if (mParentView != null) {
						mParentView.setVisibility(VISIBLE);
					}
					
					if (isStartAddLog) {
						startAddLog();
					}
				}
			}
		}
	}
	
	/**
	 * A position of -1 hides the slot's content layout instead of rendering an entry.
	 */
	private void showView(View view, int position) {
		
		if (view != null) {
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder != null) {
				if (position != -1) {
					holder.position = position;
					holder.show();
				}else {
					holder.actionLayout.setVisibility(GONE);
				}
			}
		}
	}
	
	/**
	 * Draws one dot per entry, with the selected one at lastPosition, and hides the dots when
	 * there are fewer than two entries. It always ends by restarting the page-turn timer.
	 */
	private void initHintImage(int lastPosition,int sz){
		if (sz > 1) {
			showHintLayout.setVisibility(VISIBLE);
			showHintLayout.removeAllViews();
			for(int i = 0; i<sz; i++) {
				ImageView childerView = new ImageView(mContext);
				childerView.setPadding(2, 5, 2, 5);
				if (i == lastPosition) {
					childerView.setImageResource(R.drawable.page_selected);
				} else {
					childerView.setImageResource(R.drawable.page_unselected);
				}
				showHintLayout.addView(childerView,i);
			}
		} else {
			showHintLayout.removeAllViews();
			showHintLayout.setVisibility(GONE);
		}
		startModition2Moved();
	}
	
	private void startModition2Moved(){
		cancelNextRunnable();
		if (mBannerEntities != null && mBannerEntities.size() > 1) {
			// Each start waits on its own closed condition, so cancelNextRunnable can open exactly
			// that one.
			final ConditionVariable condition = new ConditionVariable(false);
			conditionVariable = condition;
			new Thread() {
				@Override
				public void run() {
					// Each start uses its own closed condition, so a cancel issued at any point
					// wakes the wait and the page is not turned.
					try {
						BannerEntity bannerEntity = mBannerEntities.get(currentPosition);
						if (bannerEntity != null) {
							int loopTime = bannerEntity.loopTime;
							// loopTime is in seconds, with 3 used when it is zero or less; a
							// loopTime of 5 waits 5000 ms.
							loopTime = loopTime <= 0?3:loopTime;
							loopTime = loopTime*1000;
							// block returns false on timeout, which posts the page turn to the
							// view's thread; it returns true when the wait was cancelled.
							if (!condition.block(loopTime)) {
								post(nextRunnable);
							}else{
								removeCallbacks(nextRunnable);
							}
						}
					}catch (Exception e) {
						
					}
				}
			}.start();
		}
	}
	
	/**
	 * Opens the current condition so a waiting thread wakes without turning the page, and removes
	 * any page turn already posted.
	 */
	public void cancelNextRunnable(){
		if (conditionVariable != null) {
			conditionVariable.open();
			removeCallbacks(nextRunnable);
		}
	}
	
	/**
	 * Uses the same timing as startModition2Moved, but one shared condition that the new thread
	 * closes before it waits.
	 */
	public void startAddLog() {
		cancelAddLog();
		if (mBannerEntities != null && mBannerEntities.size() > 0) {
			new Thread() {
				@Override
				public void run() {
					addLogConditionVariable.close();
					try {
						BannerEntity bannerEntity = mBannerEntities.get(currentPosition);
						if (bannerEntity != null) {
							int loopTime = bannerEntity.loopTime;
							loopTime = loopTime <= 0 ? 3 : loopTime;
							loopTime = loopTime * 1000;
							if (!addLogConditionVariable.block(loopTime)) {
								post(addLogRunnable);
							}else {
								removeCallbacks(addLogRunnable);
							}
						}
					}catch (Exception e) {
						
					}
				}
			}.start();
		}
	}
	/**
	 * Restarts startAddLog after each interval, so it keeps repeating while entries exist, until
	 * cancelAddLog is called.
	 */
	private Runnable addLogRunnable = new Runnable() {
		
		@Override
		public void run() {
			Vector<BannerEntity> bannerEntitys = mBannerEntities;
			if (bannerEntitys != null && bannerEntitys.size() > 0) {
				BannerEntity bannerEntity = bannerEntitys.get(currentPosition);
				// 统计
				startAddLog();
			}
		}
	};
	
	public void cancelAddLog(){
		if (addLogConditionVariable != null) {
			addLogConditionVariable.open();
			removeCallbacks(addLogRunnable);
		}
	}
	
	/**
	 * Asks the flip layout to move to the next page; updataIndex then adjusts the index through
	 * onFlipCompleted.
	 */
	private Runnable nextRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (flipImageLayout != null) {
				flipImageLayout.snapToNext();
			}
		}
	};
	private ConditionVariable conditionVariable;
	private ConditionVariable addLogConditionVariable;
	private IFlipListener mFlipListener = new IFlipListener() {
		
		@Override
		public void onFlipStarted() {}
		
		@Override
		public void onFlipCompleted(int doingId) {
			// doingId -1 moves the index back and 1 moves it forward; other values change nothing.
			switch (doingId) {
			case -1:
				updataIndex(false);
				break;
			case 1:
				updataIndex(true);
				break;
			}
		}
		
		@Override
		public void onDown() {
		}
		
		@Override
		public boolean onMove(int doingId) {
			// Returns false only when the list is null or exactly one entry has isBitmap, which
			// blocks dragging for a single banner.
			boolean flag = false;
			if (mBannerEntities != null) {
				int sz = mBannerEntities.size();
				int bitmapCount = 0;
				for (int i = 0; i < sz; i++) {
					BannerEntity entity = mBannerEntities.get(i);
					if (entity != null && entity.isBitmap) {
						bitmapCount++;
					}
				}
				if (bitmapCount == 1) {
					flag = false;
				} else {
					flag = true;
				}
			}
			return flag;
		}
	};
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A touch down pauses the timer and an up or cancel restarts it. The super result is
		// returned, so the timer logic alone decides nothing about interception.
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startModition2Moved();
			break;
		case MotionEvent.ACTION_DOWN:
			cancelNextRunnable();
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	//更新下标
	protected void updataIndex(boolean isNext) {
		// Submitted on each flip completion, before any checks.
		ORAnalyticUtil.SubmitEvent("app.banner_manual");
		if (mBannerEntities != null && mBannerEntities.size() > 0) {
			int bitmapCount = 0;
			for(int i = 0; i < mBannerEntities.size(); i++){
				BannerEntity actionEntity = mBannerEntities.get(i);
				if(actionEntity != null && actionEntity.isBitmap){
					bitmapCount++;
				}
			}
			if (bitmapCount > 1) {
				View view = null;
				if(isNext){
	                // Wraps forward; with three entries, position 2 becomes 0, and only slot 2 is
	                // refilled, with entry 1.
	                currentPosition = ++currentPosition%bitmapCount;
					view = flipImageLayout.getChildAt(2);
					showView(view, (currentPosition + 1)%bitmapCount);
				}else{
	                // Wraps backward; with three entries, position 0 becomes 2, and slot 0 is
	                // refilled with entry 1.
	                currentPosition = (--currentPosition+bitmapCount)%bitmapCount;
					view = flipImageLayout.getChildAt(0);
					showView(view, (currentPosition - 1 + bitmapCount)%bitmapCount);
				}
				// Redraws the dots for the new position and restarts the timer.
				initHintImage(currentPosition,bitmapCount);
			}
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void finalize() throws Throwable {
		// Drops the references to the inflater and the root layout.
		layoutInflater = null;
		mAllLayout = null;
	}
	
}
