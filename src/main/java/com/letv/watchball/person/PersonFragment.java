/*
 * Shows the signed-in user's header (nickname, avatar, and a login or logout zone) above a list of
 * subscribed matches grouped into live, upcoming and finished sections. When the activity is
 * created, the views are wired, the login state is drawn and two receivers are registered: a login
 * broadcast redraws the header, and a local subscription broadcast reloads the list. Loading has
 * two steps. loadSubscriptionDatas fetches subscriptions and fills matchCacheMap, then
 * syncSubscriptionDatas refreshes the status of unfinished matches, sorts the list, recomputes the
 * section counters and installs a new RssAdapter. The adapter reads matchCacheMap, the section
 * counters and deleteIdSet to draw each row, and it handles unsubscribe and delete taps, which
 * recount the sections in place.
 */
package com.letv.watchball.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreren.commonlib.app.BaseActivity;
import com.ralreren.commonlib.oranalytics.ORAnalyticUtil;
import com.ralreren.commonlib.util.Envi;
import com.ralreren.commonlib.util.StringUtil;
import com.ralreren.commonlib.util.TimeUtil;
import com.ralreren.commonlib.util.ToastUtil;
import com.ralreren.commonlib.util.Utils;
import com.ralreren.component.sportsservice.model.MatchDetails;
import com.ralreren.component.sportsservice.model.MatchDetails.MatchDetailsType;
import com.ralreren.component.sportsservice.model.Subscription;
import com.ralreren.component.sportsservice.model.UserAccount;
import com.ralreren.component.sportsservice.model.UserAccount.UserProfile;
import com.ralreren.component.sportsservice.param.ImageSpec;
import com.ralreren.component.sportsservice.persistent.repository.MatchRepository;
import com.ralreren.component.sportsservice.resource.ResourceLoadingCallback;
import com.ralreren.component.sportsservice.resource.ResourceLoadingFailure;
import com.ralreren.component.sportsservice.resource.SportsResource;
import com.letv.watchball.LoginActivity;
import com.letv.watchball.MainActivity;
import com.letv.watchball.R;
import com.letv.watchball.comments.BaseAdapterNew;
import com.letv.watchball.comments.ViewHolder;
import com.letv.watchball.person.UserCenter.LoginType;
import com.letv.watchball.rase.PremierLeagueActivity;
import com.letv.watchball.rase.RaseDetailActivity;
import com.letv.watchball.rase.RaseFragment;
import com.letv.watchball.rss.RSSNotifyHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PersonFragment extends Fragment {
    /**
     * Compared case-insensitively with the match subclass name; when it matches, rows swap the
     * home and away sides for icons, names and score.
     */
    public static final String NBA = "nba";
    /* 登录成功/失败消息广播 Receiver */
    private LoginReceiver mLoginReceiver;
    private TextView mBtnLogin;
    private View mViewLoading;
    private View mViewRefresh;
    /**
     * Cached in onActivityCreated; used as the context for receivers, navigation and strings, so
     * nothing that reads it may run before that callback.
     */
    private BaseActivity mActivity;
    /**
     * Recreated in onLoginStatusChanged so that later reads see the stored login state after a
     * login or logout.
     */
    private UserCenter uc;
    private ListView listView;

    /**
     * Looked up lazily by triggleExitZone; it holds the logout button whose visibility that method
     * toggles.
     */
    private View logout_content;// 退出layer

    private RssAdapter rssAdapter;

    /**
     * Only the login-status action is acted on; any other action that reaches this receiver is
     * ignored.
     */
    class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.ralreren.glivesports.login.status".equals(action)) {
                onLoginStatusChanged();
            }
        }
    }
    private TextView tx_setting;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the fragment manager attaches it; every
        // later findViewById goes through getView().
        return inflater.inflate(R.layout.tab_fragment_personal, null);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the hosting activity to be a BaseActivity; the goToRss button also
        // assumes it is a MainActivity.
        mActivity = (BaseActivity)this.getActivity();
        uc = new UserCenter(mActivity);
        // Views must be bound before onLoginStatusChanged runs, because it writes into mBtnLogin
        // and the portrait, and initView also starts the first subscription load.
        initHeader();
        initView();
        
        onLoginStatusChanged();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ralreren.glivesports.login.status");
        mLoginReceiver = new LoginReceiver();
        // This receiver is registered globally on the activity, while the subscription receiver
        // below uses LocalBroadcastManager, so the two are unregistered in different callbacks.
        mActivity.registerReceiver(mLoginReceiver, intentFilter);
        
        setSubScribeReceiver = new SetSubScribeReceiver();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("com.ralreren.glivesports.setsubscribed");
        // Any local broadcast with the setsubscribed action triggers a full reload of the list.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(setSubScribeReceiver, intentFilter1);
    }
    
    private SetSubScribeReceiver setSubScribeReceiver;
    /**
     * Subscribe changes made elsewhere reach this fragment through this receiver, and each one
     * leads to a fresh loadSubscriptionDatas.
     */
    class SetSubScribeReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.ralreren.glivesports.setsubscribed".equals(action)){
                loadSubscriptionDatas();
            }
        }
    }
    
    private void initHeader(){
        tx_setting = (TextView)getView().findViewById(R.id.tx_setting);
        tx_setting.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Opens the settings screen; nothing is returned to this fragment.
                mActivity.startActivity(new Intent().setClass(mActivity, SettingLayerActivity.class));
                
            }
        });
    }
    private TextView tx_feedback;
    private View goToRss;
    private void initView() {
        mBtnLogin = (TextView)getView().findViewById(R.id.tx_login);
        mBtnLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty user name is treated as logged out and opens the login screen.
                // Otherwise the tap shows or hides the logout zone instead of logging out
                // directly.
                if (TextUtils.isEmpty(uc.getUserName())) {//没有登陆
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent);
                    ORAnalyticUtil.SubmitEvent("app.metab_name_click");
                } else {//退出
                	triggleExitZone();
                }
            }
        });
        
        ImageView mBtnLoignIcon = (ImageView)getView().findViewById(R.id.ic_portrait_border);
        mBtnLoignIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The portrait border behaves exactly like the name label, so tapping either one
                // gives the same result.
                if (TextUtils.isEmpty(uc.getUserName())) {//没有登陆
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent);
                    ORAnalyticUtil.SubmitEvent("app.metab_name_click");
                } else {//退出
                    triggleExitZone();
                }
            }
        });
        
        getView().findViewById(R.id.logout_content).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Logging out stores an empty account with the UNLOGIN type, redraws the header
            	// through onLoginStatusChanged, and then toggles the zone, which is visible at
            	// this point, back to hidden. The subscription list is not reloaded here.
            	ToastUtil.longShow(mActivity,getString(R.string.login_logout));
                UserAccount ua = new UserAccount();
                UserProfile up = new UserProfile();
                ua.setUserProfile(up);
                uc.saveUserInfo(ua,"", LoginType.UNLOGIN);//把用户信息全都清除
                onLoginStatusChanged();
                
                triggleExitZone();
                ORAnalyticUtil.SubmitEvent("app.signout");
            }
        });
        
        listView = (ListView) getView().findViewById(R.id.rss_list);
        goToRss = getView().findViewById(R.id.goToRss);
        goToRss.findViewById(R.id.btn_start_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).gotoRaseLive();
            }
        });
        // Hidden until a load returns no subscriptions, or until the last row is removed by an
        // unsubscribe.
        goToRss.setVisibility(View.GONE);
        mViewLoading = getView().findViewById(R.id.loading_container);
        mViewRefresh = getView().findViewById(R.id.refresh_container);
        mViewRefresh.findViewById(R.id.img_refresh).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSubscriptionDatas();
            }
        });
        // While the adapter has no rows, the list shows the refresh container, whose button
        // retries loadSubscriptionDatas.
        listView.setEmptyView(mViewRefresh);
        loadSubscriptionDatas();
    }
    
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Fragments switched by show and hide get no onResume, so each time the fragment is shown
		// again the list is reloaded.
		if (!hidden) {
			loadSubscriptionDatas();
		}
	}
    
    /**
     * For each status, the index of that section's first row and the number of its rows in the
     * sorted mSubscriptions. The adapter shows a section header only at that index, followed by
     * the count.
     */
    int pisition_unstart = 0,num_unstart = 0,position_playing = 0,num_playing = 0,position_finish = 0,num_finish = 0;
    
    /**
     * Keyed by match id, it holds the latest known status and scores. It is filled for every
     * subscription in loadSubscriptionDatas and overwritten by live results in
     * syncSubscriptionDatas. Entries are replaced per id but never removed. The comparator, the
     * section counters and every row read from it.
     */
    Map<Long,MatchCacheItem> matchCacheMap = new HashMap<Long,MatchCacheItem>();
    
    /**
     * Ids of started or finished matches whose rows are in delete mode. A long press toggles
     * membership, and a successful delete removes the id.
     */
    Set<Long> deleteIdSet = new HashSet<Long>();
    
    /**
     * A snapshot of one match's state and of the current score of the first team on each side.
     * Both scores default to 0 when the team lists are missing.
     */
    class MatchCacheItem{
    	int awayScore;
    	MatchDetailsType state;
    	int homeScore;
    }
    
    /**
     * Sort rank used by SubscriptionComparator, in which live matches come first, then unstarted,
     * then finished. Any other status falls into the default case and gets rank 0, so it sorts
     * together with live matches.
     */
    private int getOrder(MatchDetailsType status){
    	int order = 0;
    	switch (status) {
		case UNSTARTED:
			order = 1;
			break;
		case PLAYING:
			order = 0;
			break;
		case FINISHED:
			order = 2;
			break;
		default:
			break;
		
		}
    	
    	return order;
    }
    
    private void loadSubscriptionDatas(){
    	// The loading view stays up until syncSubscriptionDatas or a failure or cancel callback
    	// hides it.
    	mViewLoading.setVisibility(View.VISIBLE);
    	goToRss.setVisibility(View.GONE);
    	if (rssAdapter != null) {
    		rssAdapter.cleanViewMap();
    	}
    	// The user name comes from a fresh UserCenter, so the request uses whatever login state is
    	// stored at call time.
    	SportsResource.buildSubscriptionService(true).loadSubscribedMatches(mActivity, new UserCenter(getActivity()).getUserName(), new ResourceLoadingCallback<List<Subscription>>() {
    		
    		@Override
    		public void onResource(List<Subscription> list) {
    			try {
    				if(list!=null && list.size() > 0)
    				{
    					// Replaced on every load, so only the ids from this response are sent to
    					// syncSubscriptionDatas.
    					matchDetailsIds = new ArrayList<Long>();
    					mSubscriptions = list;
    					for(int i=mSubscriptions.size() - 1; i>=0;i--){
    						Subscription sub = mSubscriptions.get(i);
    						MatchDetails matchStatus = sub.getSubscribedMatch();
    						MatchCacheItem item = new MatchCacheItem();
    						item.state = matchStatus.getStatus();
    						// Scores are stored only when both team lists and their first entries
    						// are present; otherwise they stay 0.
    						if((matchStatus.getHomePlayerTeams()!=null && matchStatus.getAwayPlayerTeams()!=null)
    								&& !matchStatus.getHomePlayerTeams().isEmpty() && !matchStatus.getAwayPlayerTeams().isEmpty()
    								&&(matchStatus.getHomePlayerTeams().get(0)!=null && matchStatus.getAwayPlayerTeams().get(0)!=null))
    						{
    							item.homeScore = matchStatus.getHomePlayerTeams().get(0).getCurrentScore();
    							item.awayScore = matchStatus.getAwayPlayerTeams().get(0).getCurrentScore();
    						}
    						matchCacheMap.put(matchStatus.getId(), item);
    						// Only unfinished matches can still change, so finished ones are left
    						// out of the live-status request and keep the state from this
    						// response.
    						if(matchStatus.getStatus() != MatchDetailsType.FINISHED){
    							matchDetailsIds.add(sub.getSubscribedMatch().getId());
    						}
    					}
    					// The list is shown only after the second request, whether it succeeds or
    					// fails, so the sorting and section counters always run in
    					// syncSubscriptionDatas.
    					syncSubscriptionDatas();
    				}
    				else
    				{
    					// With nothing subscribed, an empty adapter is installed, which brings up
    					// the refresh empty view, and the prompt to go subscribe is shown.
    					mSubscriptions = new ArrayList<Subscription>();
    					rssAdapter = new RssAdapter(getActivity(), mSubscriptions);
    					listView.setAdapter(rssAdapter);
    					goToRss.setVisibility(View.VISIBLE);
    					mViewLoading.setVisibility(View.GONE);
    				}
    			}
    			catch(Exception e)
    			{
    				
    			}
    		}
    		
    		@Override
    		public void onFailure(ResourceLoadingFailure failure) {
    			// On failure or cancel, only the spinner is hidden, and the previously installed
    			// adapter and list stay as they were.
    			mViewLoading.setVisibility(View.GONE);
    		}

    		@Override
    		public void onCancel() {
    			mViewLoading.setVisibility(View.GONE);
    		}

    		@Override
    		public void onCachedResource(List<Subscription> result) {
    		}

    		@Override
    		public Handler getHandler() {
    			return null;
    		}
    	});
    }
    
    private void syncSubscriptionDatas(){
    	// Sends the unfinished match ids collected by loadSubscriptionDatas. The callback relies
    	// on mSubscriptions and matchCacheMap having been filled by that call first.
    	SportsResource.buildMatchService().loadLiveMatchesStatusByIDs(mActivity, matchDetailsIds, new ResourceLoadingCallback<List<MatchDetails>>() {
    		
    		@Override
    		public void onResource(List<MatchDetails> list) {
    			try {
    				List<MatchDetails> updateList = new ArrayList<MatchDetails>();
    				// The spinner is hidden as soon as any response arrives, before the list is
    				// rebuilt.
    				mViewLoading.setVisibility(View.GONE);
    				if(list!=null && list.size() > 0)
    				{
    					for (MatchDetails matchStatus : list) {
    						MatchCacheItem item = new MatchCacheItem();
    						item.state = matchStatus.getStatus();
    						if((matchStatus.getHomePlayerTeams()!=null && matchStatus.getAwayPlayerTeams()!=null)
    								&& !matchStatus.getHomePlayerTeams().isEmpty() && !matchStatus.getAwayPlayerTeams().isEmpty()
    								&&(matchStatus.getHomePlayerTeams().get(0)!=null && matchStatus.getAwayPlayerTeams().get(0)!=null))
    						{
    							item.homeScore = matchStatus.getHomePlayerTeams().get(0).getCurrentScore();
    							item.awayScore = matchStatus.getAwayPlayerTeams().get(0).getCurrentScore();
    						}
    						// Live results overwrite the cached state and scores, so rows and
    						// sorting use the fresher data. A null or empty response keeps the
    						// values from loadSubscriptionDatas.
    						matchCacheMap.put(matchStatus.getId(), item);
    						// Only matches that have started or finished are written to
    						// MatchRepository. A failure while saving is ignored, and the list is
    						// still shown.
    						if(matchStatus.getStatus() != MatchDetailsType.UNSTARTED){
    							updateList.add(matchStatus);
    						}
    					}
    					//save statuses of the matches that have started
    					try {
    						MatchRepository matchRepository = new MatchRepository(getActivity());
    						matchRepository.saveOrUpdate(updateList);
    					} catch (Exception e) {
    					}
    				}
    					// Sorting must come before the counting loop, because the loop records
    					// section start indices, which are only valid for the sorted order.
    					Collections.sort(mSubscriptions, new SubscriptionComparator());
    					num_unstart = 0;
    					num_playing = 0;
    					num_finish = 0;
    					// The loop walks backward, so the last assignment for each status is its
    					// smallest index, which is the first row of that section. For example,
    					// sorted states P,P,U,F,F give position_playing=0 with num_playing=2,
    					// pisition_unstart=2 with num_unstart=1, and position_finish=3 with
    					// num_finish=2.
    					for(int i=mSubscriptions.size() - 1; i>=0;i--){
    						Subscription sub = mSubscriptions.get(i);
    						MatchCacheItem item = matchCacheMap.get(sub.getSubscribedMatch().getId());
    						switch (item.state) {
    						case UNSTARTED:
    							num_unstart++;
    							pisition_unstart = i;
    							break;
    						case PLAYING:
    							num_playing++;
    							position_playing = i;
    							break;
    						case FINISHED:
    							num_finish++;
    							position_finish = i;
    							break;
    						}
    					}
    					
    				// A new adapter is built on every sync, so earlier row state held by the
    				// previous adapter is dropped. deleteIdSet lives on the fragment and survives.
    				rssAdapter = new RssAdapter(getActivity(),mSubscriptions);
    				listView.setAdapter(rssAdapter);
    			} catch (Exception e) {
    			}
    		}
    		
    		@Override
    		public void onFailure(ResourceLoadingFailure failure) {
    			try {
					// When the live-status request fails, the list is still sorted, counted and
					// shown using the states cached from the subscription response.
					Collections.sort(mSubscriptions, new SubscriptionComparator());
					num_unstart = 0;
					num_playing = 0;
					num_finish = 0;
					for(int i=mSubscriptions.size() - 1; i>=0;i--){
						Subscription sub = mSubscriptions.get(i);
						MatchCacheItem item = matchCacheMap.get(sub.getSubscribedMatch().getId());
						switch (item.state) {
						case UNSTARTED:
							num_unstart++;
							pisition_unstart = i;
							break;
						case PLAYING:
							num_playing++;
							position_playing = i;
							break;
						case FINISHED:
							num_finish++;
							position_finish = i;
							break;
						}
					}
					
					rssAdapter = new RssAdapter(getActivity(),mSubscriptions);
					listView.setAdapter(rssAdapter);
				} catch (Exception e) {
				}
    			mViewLoading.setVisibility(View.GONE);
    		}

    		@Override
    		public void onCancel() {
    			mViewLoading.setVisibility(View.GONE);
    		}

    		@Override
    		public void onCachedResource(List<MatchDetails> result) {
    		}

    		@Override
    		public Handler getHandler() {
    			return null;
    		}
    	});
    }
    
    List<Long> matchDetailsIds = new ArrayList<Long>();
    
    /**
     * Orders subscriptions by getOrder rank of their cached state, then by start time from
     * earliest to latest. For example, two unstarted matches at 18:00 and 20:00 compare as -1. A
     * missing cache entry or start time throws, and the catch returns 0, so such pairs compare as
     * equal.
     */
    class SubscriptionComparator implements Comparator<Subscription> {
    	
    	@Override
    	public int compare(Subscription lhs, Subscription rhs) {
    		int val = 0;
    		try {
    			val = getOrder(matchCacheMap.get(lhs.getSubscribedMatch().getId()).state) - getOrder(matchCacheMap.get(rhs.getSubscribedMatch().getId()).state);
    			if(val==0){
    				long diff = lhs.getSubscribedMatch().getStartTime().getTime() - rhs.getSubscribedMatch().getStartTime().getTime();
    				// The long difference is reduced to -1, 0 or 1 rather than cast to int, so
    				// gaps larger than the int range still keep their sign.
    				val = diff > 0 ? 1 : (diff < 0 ? -1 : 0);
    			}
    		} catch (Exception e) {
    		}
    		return val;
    	}
    	
    }
    
    private List<Subscription> mSubscriptions;
    
    class RssAdapter extends BaseAdapterNew<Subscription>{
        /**
         * Rewritten for each row while binding and only used inside setViewData, so they carry no
         * state between rows.
         */
        private String mAwayIconUrl;
        private String mHomeIconUrl;
        private Fragment mFragment;
        
    	public RssAdapter(Context context, List<Subscription> mDatas) {
    		super(context, mDatas);
    	}
    	
		@Override
		protected int getResourceId(int Position) {
			// Every row uses the same layout; the dual-team and single-event variants are made by
			// toggling visibility inside it.
			return R.layout.rss_list_item;
		}
		
		@Override
		protected void setViewData(View convertView, int position) {
			// The row's data comes from this subscription's match and its matchCacheMap entry. The
			// code assumes that entry exists, which loadSubscriptionDatas ensures for every loaded
			// subscription.
			final Subscription subscription = getItem(position);
			final MatchDetails matchDetails = subscription.getSubscribedMatch();
			 
			final MatchCacheItem matchCacheItem = matchCacheMap.get(matchDetails.getId());
			
			 TextView header = ViewHolder.get(convertView, R.id.header);
			 View body = ViewHolder.get(convertView, R.id.body);
			 View layoutItem = ViewHolder.get(convertView, R.id.layout_match_item);
			 View layoutAway = ViewHolder.get(convertView, R.id.layout_away);
			 View layoutHome = ViewHolder.get(convertView, R.id.layout_home);
			 TextView txtAwayName = ViewHolder.get(convertView, R.id.txt_item_away);
			 TextView txtHomeName = ViewHolder.get(convertView, R.id.txt_item_home);
	         ImageView imgAwayIcon = ViewHolder.get(convertView, R.id.img_away_icon);
             ImageView imgHomeIcon = ViewHolder.get(convertView, R.id.img_home_icon);
             ImageView imgDualTeam = ViewHolder.get(convertView, R.id.img_dualteam);
             TextView txtRaseTitle = ViewHolder.get(convertView, R.id.txt_rase_title);
             TextView txtRaseTitle1 = ViewHolder.get(convertView, R.id.txt_rase_title1);
             TextView txtRaseTime = ViewHolder.get(convertView, R.id.txt_rase_time);
             TextView txtScoreTime = ViewHolder.get(convertView, R.id.txt_score_time);
             View layout_img_dualteam = ViewHolder.get(convertView, R.id.layout_img_dualteam);
             View translucence = ViewHolder.get(convertView, R.id.translucence);
             android.view.ViewGroup.LayoutParams params = layout_img_dualteam.getLayoutParams();
             // The poster height is half of the screen width minus a 10-dip margin. For example, a
             // screenWidth of 1080 and a converted margin of 30 give 525. The params object is
             // changed in place, so the new height takes effect at the next layout pass.
             params.height = (Envi.screenWidth - Utils.dipToPixel(getContext(), 10))/2;
             TextView txtRaseStatus = ViewHolder.get(convertView, R.id.txt_rase_status);
             final ImageView imgRaseStatus = ViewHolder.get(convertView, R.id.img_rase_status);
             
             
             //default set data
             header.setText("");
             txtRaseTitle.setText("");
             txtRaseTitle1.setText("");
             txtRaseTime.setText("");
             imgDualTeam.setImageResource(R.drawable.middle_img_default);
             imgHomeIcon.setImageResource(R.drawable.match_icon_default);
             imgAwayIcon.setImageResource(R.drawable.match_icon_default);
             txtHomeName.setText("");
             txtAwayName.setText("");
             txtScoreTime.setText("  -  ");
             txtRaseStatus.setText("");
             
             
             // For single-event matches, the event name goes into the second title line. Dual-team
             // rows leave it empty.
             if(!matchDetails.isDualTeamCompetition()){//非对阵赛
             	if(!StringUtil.isEmpty(matchDetails.getName())){
             		txtRaseTitle1.setText(matchDetails.getName());
             	}else{
             		txtRaseTitle1.setText("");
             	}
             	
             }
             
             //set data
             String names = "";
             if(!StringUtil.isEmpty(matchDetails.getMatchSubclassName())){
             	names += matchDetails.getMatchSubclassName();
             }
             
             if(!StringUtil.isEmpty(matchDetails.getGroups())){
             	names += "   "+matchDetails.getGroups();
             }
             
             if(!StringUtil.isEmpty(matchDetails.getRoundName())){
             	names += "   "+matchDetails.getRoundName();
             }
             txtRaseTitle.setText(names);
             
             if(matchDetails.getStartTime()!=null){
            	 txtRaseTime.setText(TimeUtil.formatTime(matchDetails.getStartTime().getTime(), "MM-dd HH:mm"));
             }else{
             	txtRaseTime.setText("");
             }
             
             if(!matchDetails.isDualTeamCompetition()){
            	 String imgUrl = matchDetails.getMatchPosterImageUrl();
            	 int type = matchDetails.getEventID().intValue(); 
            	 // An event id of -1 hides the match block completely, so only the titles, time
            	 // and status remain. Any other single-event match shows just the poster, loaded
            	 // from its URL with a default placeholder.
            	 if(type == -1){//rase type
            		 layoutItem.setVisibility(View.GONE);
            	 }else{
            		 //home layout visibility
                	 layoutItem.setVisibility(View.VISIBLE);
                	 layoutAway.setVisibility(View.GONE);
                	 layoutHome.setVisibility(View.GONE);
                	 txtScoreTime.setVisibility(View.GONE);
                	 layout_img_dualteam.setVisibility(View.VISIBLE);
                	 //update ui
                	 imgDualTeam.setImageResource(R.drawable.middle_img_loading);
                	 if(!StringUtil.isEmpty(imgUrl)){
                 		ImageSpec imageSpec = ImageSpec.with(imgUrl).placeholder(R.drawable.middle_img_default).create();
                         SportsResource.buildImageService().loadImage(imgDualTeam, imageSpec);
                 	}else{
                 		 imgDualTeam.setImageResource(R.drawable.middle_img_default);
                 	}
            	 }
             	
             }else{
            	 //home layout visibility
            	 
            	 layout_img_dualteam.setVisibility(View.GONE);
            	 layoutItem.setVisibility(View.VISIBLE);
            	 layoutAway.setVisibility(View.VISIBLE);
            	 layoutHome.setVisibility(View.VISIBLE);
            	 txtScoreTime.setVisibility(View.VISIBLE);
            	 String matchName = matchDetails.getMatchSubclassName();
            	//set data
                 int matchIconSize = (int) getContext().getResources().getDimension(R.dimen.img_match_logo_size);
                 // The away slot is filled only when the away list has entries. For NBA matches it
                 // also needs home entries, because that slot then shows the home team's icon and
                 // name. If the check fails, a default icon and an empty name are shown.
                 if (matchDetails != null && 
                     matchDetails.getAwayPlayerTeams() != null && 
                     matchDetails.getAwayPlayerTeams().size() > 0 &&
                     (!NBA.equalsIgnoreCase(matchName) || (matchDetails.getHomePlayerTeams() != null && matchDetails.getHomePlayerTeams().size() > 0)))  {
                     if(!StringUtil.isEmpty(matchName) && NBA.equalsIgnoreCase(matchName)){
                         mAwayIconUrl = matchDetails.getHomePlayerTeams().get(0).getImageUrl();
                     }else{
                         mAwayIconUrl = matchDetails.getAwayPlayerTeams().get(0).getImageUrl();
                     }
                     
                     if(!StringUtil.isEmpty(mAwayIconUrl)){
                         ImageSpec imageSpecAway = ImageSpec.crop(mAwayIconUrl).aspectRatio("11").placeholder(R.drawable.match_icon_default).size(new ImageSpec.Size(matchIconSize, matchIconSize)).create();
                         SportsResource.buildImageService().loadImage(imgAwayIcon, imageSpecAway);
                     }else{
                         imgAwayIcon.setImageResource(R.drawable.match_icon_default);
                     }
                     // With two or more away entries, the first two names are joined with a slash.
                     // This branch uses the away list even for NBA matches, unlike the
                     // single-entry case.
                     if(matchDetails.getAwayPlayerTeams().size() > 1){
                         txtAwayName.setText(matchDetails.getAwayPlayerTeams().get(0).getName()+"/"+matchDetails.getAwayPlayerTeams().get(1).getName());
                     }else{
                         if(!StringUtil.isEmpty(matchName) && NBA.equalsIgnoreCase(matchName)){
                             txtAwayName.setText(matchDetails.getHomePlayerTeams().get(0).getName());
                         }else{
                             txtAwayName.setText(matchDetails.getAwayPlayerTeams().get(0).getName());
                         }
                     }
                 }else{
                     imgAwayIcon.setImageResource(R.drawable.match_icon_default);
                     txtAwayName.setText("");
                 }
                 
                 // This mirrors the away slot. For NBA matches, the home slot shows the first away
                 // team. A two-entry name is shown only when both names are non-empty; otherwise
                 // the text is cleared.
                 if (matchDetails.getHomePlayerTeams() != null && matchDetails.getHomePlayerTeams().size() > 0
                         && (!NBA.equalsIgnoreCase(matchName) || (matchDetails.getAwayPlayerTeams() != null && matchDetails.getAwayPlayerTeams().size() > 0)))  {
                     if(!StringUtil.isEmpty(matchName) && NBA.equalsIgnoreCase(matchName)){
                         mHomeIconUrl = matchDetails.getAwayPlayerTeams().get(0).getImageUrl();
                     }else{
                         mHomeIconUrl = matchDetails.getHomePlayerTeams().get(0).getImageUrl();
                     }
                     
                     if(!StringUtil.isEmpty(mHomeIconUrl)){
                         ImageSpec imageSpecHome = ImageSpec.crop(mHomeIconUrl).aspectRatio("11").placeholder(R.drawable.match_icon_default).size(new ImageSpec.Size(matchIconSize, matchIconSize)).create();
                         SportsResource.buildImageService().loadImage(imgHomeIcon, imageSpecHome);
                     }else{
                         imgHomeIcon.setImageResource(R.drawable.match_icon_default);
                     }
                     if(matchDetails.getHomePlayerTeams().size() > 1){
                         if(!StringUtil.isEmpty(matchDetails.getHomePlayerTeams().get(0).getName()) && !StringUtil.isEmpty(matchDetails.getHomePlayerTeams().get(1).getName())){
                             txtHomeName.setText(matchDetails.getHomePlayerTeams().get(0).getName()+"/"+matchDetails.getHomePlayerTeams().get(1).getName());
                         }else{
                             txtHomeName.setText("");
                         }
                     }else{
                         if(!StringUtil.isEmpty(matchName) && NBA.equalsIgnoreCase(matchName)){
                             if(!StringUtil.isEmpty(matchDetails.getAwayPlayerTeams().get(0).getName())){
                                 txtHomeName.setText(matchDetails.getAwayPlayerTeams().get(0).getName());
                             }else{
                                 txtHomeName.setText("");
                             }
                         }else{
                             if(!StringUtil.isEmpty(matchDetails.getHomePlayerTeams().get(0).getName())){
                                 txtHomeName.setText(matchDetails.getHomePlayerTeams().get(0).getName());
                             }else{
                                 txtHomeName.setText("");
                             }
                         }
                     }
                 }else{
                     imgHomeIcon.setImageResource(R.drawable.match_icon_default);
                     txtHomeName.setText("");
                 }
                 // Scores come from the cache, not from matchDetails, so they reflect the latest
                 // sync. They show as home then away, or away then home for NBA, to match the
                 // swapped slots. For example, cached home 3 and away 1 show "3  -  1", or "1  -
                 // 3" for NBA.
                 if(matchCacheItem.state != MatchDetailsType.UNSTARTED){
                     String score = matchCacheItem.homeScore + "  -  " + matchCacheItem.awayScore;
                     if(!StringUtil.isEmpty(matchName) && NBA.equalsIgnoreCase(matchName)){
                         score = matchCacheItem.awayScore + "  -  " + matchCacheItem.homeScore;
                     }
                    txtScoreTime.setText(score);
                 }else{
                    txtScoreTime.setText("  -  ");
                 }
             }
             
             if(matchCacheItem.state != null){
            	 
            	 
            	 switch (matchCacheItem.state) {
            	    
     			case UNSTARTED:
     				// A header appears only on the first row of a section. It is the section's
     				// title string with the section count and a closing parenthesis appended, and
     				// all other rows in the section hide it.
     				if(position==pisition_unstart){
     					header.setVisibility(View.VISIBLE);
     					header.setText(mActivity.getString(R.string.rss_persion_rsslist_header_unstart)+num_unstart+")");
     				}
     				else{
     					header.setVisibility(View.GONE);
     				}
    				
     				txtRaseStatus.setText("");
    				imgRaseStatus.setImageResource(R.drawable.live_round_choose);
    				break;
    			case PLAYING:
    				 if(position==position_playing){
     					header.setVisibility(View.VISIBLE);
     					header.setText(mActivity.getString(R.string.rss_persion_rsslist_header_playing)+num_playing+")");
     				}
     				else{
     					header.setVisibility(View.GONE);
     				}
    				
    				txtRaseStatus.setText(getContext().getString(R.string.match_status_live));
    				// The first setText is overwritten here. Without a live id the row shows the
    				// in-progress text, otherwise the live text.
    				if(StringUtil.isEmpty(matchDetails.getLiveID())){
    					txtRaseStatus.setText(mActivity.getString(R.string.match_status_rasing));
    				}else{
    					txtRaseStatus.setText(mActivity.getString(R.string.match_status_live));
    				}
    				
    				txtRaseStatus.setTextColor(getContext().getResources().getColor(R.color.match_status_live_text_color));
    				imgRaseStatus.setImageResource(R.drawable.live_round_red);
    				break;
    			case FINISHED:
    				 if(position==position_finish){
     					header.setVisibility(View.VISIBLE);
     					header.setText(mActivity.getString(R.string.rss_persion_rsslist_header_finish)+num_finish+")");
     				}
     				else{
     					header.setVisibility(View.GONE);
     				}
    				
    				// Finished rows choose a label in priority order: a collection video first,
    				// then a record video, and otherwise the plain finished text.
    				if(!StringUtil.isEmpty(matchDetails.getCollectionVideoID())){
    					txtRaseStatus.setText(mActivity.getString(R.string.match_status_collection));
    				}else{
    	   				 if(!StringUtil.isEmpty(matchDetails.getRecordVideoID())){
    						 txtRaseStatus.setText(mActivity.getString(R.string.match_status_record));
    					 }else{
    						 txtRaseStatus.setText(mActivity.getString(R.string.match_status_finish));
    					 }
    				}
    				
    	   			txtRaseStatus.setTextColor(getContext().getResources().getColor(R.color.match_status_record_text_color));
    				imgRaseStatus.setImageResource(R.drawable.live_round_blue);
    				break;
    			default:
    				break;
            	 }
             }
             
             // Tapping the status icon of an unstarted match unsubscribes it. For any other state,
             // the tap is forwarded to the row body and opens the match. In delete mode this
             // listener is replaced further down.
             imgRaseStatus.setOnClickListener(new OnClickListener() {
 				
 				@Override
 				public void onClick(View v) {
 					if(matchCacheItem.state == MatchDetailsType.UNSTARTED){
 						SportsResource.buildSubscriptionService(true).unsubscribeToMatch(getContext(), new  UserCenter(getContext()).getUserName(), matchDetails.getId(), new ResourceLoadingCallback<Boolean>() {

         					@Override
         					public void onResource(Boolean result) {
         						// The callback may arrive after the screen has closed, so the row
         						// is only updated while the context exists and the activity is not
         						// finishing. A failure or cancel leaves the row unchanged.
         						if (getContext() != null
         								&& !((BaseActivity) getActivity()).isFinishing()) {
         									txtRaseStatus.setText(getContext().getString(R.string.match_status_subscrip));
         									txtRaseStatus.setTextColor(getContext().getResources().getColor(R.color.match_status_subscrip_text_color));
                             				imgRaseStatus.setImageResource(R.drawable.live_round_green);
                             				matchDetails.setSubscribed(false);
         								ToastUtil.shortShow(getContext(), getContext().getString(R.string.unsubscription_succes));
         								
         								
         								// The subscription is removed before the recount so that
         								// the section indices match the list after removal. All
         								// six counters are reset first, so a section with no rows
         								// ends with num 0 at position 0.
         								mSubscriptions.remove(subscription);
         								
         			
         								pisition_unstart = 0;
         								position_playing = 0;
         								position_finish = 0;
         								num_unstart = 0;
         								num_playing = 0;
         								num_finish = 0;
         								
         								for(int i=mSubscriptions.size() - 1; i>=0;i--){
         		    						Subscription innersubscription = mSubscriptions.get(i);
         		    						MatchCacheItem item = matchCacheMap.get(innersubscription.getSubscribedMatch().getId());
         		    						switch (item.state) {
         		    						case UNSTARTED:
         		    							num_unstart++;
         		    							pisition_unstart = i;
         		    							break;
         		    						case PLAYING:
         		    							num_playing++;
         		    							position_playing = i;
         		    							break;
         		    						case FINISHED:
         		    							num_finish++;
         		    							position_finish = i;
         		    							break;
         		    						}
         		    					}
 										   
         								
         								// The row is also removed from the adapter. When that
         								// leaves no rows, the prompt to subscribe is shown again.
         								RssAdapter.this.remove(subscription);
         								
         		        				if(getCount() == 0){
         		        					goToRss.setVisibility(View.VISIBLE);
         		        				}
         		        				// The other screens are told through the
         		        				// setsubscribed_remove action. This fragment listens only
         		        				// for setsubscribed, so this broadcast does not reload the
         		        				// list.
         		        				RSSNotifyHelper.setSubscribed(false, getContext(), matchDetails,"com.ralreren.glivesports.setsubscribed_remove");
         		        				ORAnalyticUtil.SubmitEvent("app.unsubscription_metab", "matchid", matchDetails.getId()+"");
         									
         							}
         						}

         					@Override
         					public void onFailure(ResourceLoadingFailure failure) {
         					}

         					@Override
         					public void onCancel() {
         					}

         					@Override
         					public void onCachedResource(Boolean result) {
         					}

         					@Override
         					public Handler getHandler() {
         						return null;
         					}
         				});
 					}else{
 						body.performClick();
 					}
 					
 				}
         	});
       
       body.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
                	// The detail screen opens unless the event id is -1. For event id 20 it also
                	// needs the user to be logged in or the match to be finished. Every other case
                	// opens PremierLeagueActivity with the match's external record video URL.
                	if(matchDetails.getEventID().intValue() != -1 && (new UserCenter(getContext()).isLogin() || matchDetails.getEventID().intValue() != 20 || matchDetails.getStatus() == MatchDetailsType.FINISHED)){
                		Intent intent = new Intent(getContext(), RaseDetailActivity.class);
                		intent.putExtra("extra_match_id", matchDetails.getId());
                		intent.putExtra("extra_match", matchDetails);
                		startActivityForResult(intent, RaseFragment.REQUEST_CODE_MATCH_DETAIL);
                	}else{
                		Intent intent = new Intent(getContext(), PremierLeagueActivity.class);
                		intent.putExtra("extra_base_img_url", matchDetails.getExternalRecordVideoUrl());
                		intent.putExtra("extra_base_img_id", matchDetails.getId());
                		startActivityForResult(intent, RaseFragment.REQUEST_CODE_PREMIER_LEAGUE);
                	}
				}
			});
       
       body.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Only started or finished matches can enter delete mode. Each long press toggles
				// the id in deleteIdSet, and notifyDataSetChanged rebinds the rows so the overlay
				// appears or disappears. Returning true consumes the press so no click follows.
				if(matchCacheItem.state != MatchDetailsType.UNSTARTED){
    				if(deleteIdSet.contains(matchDetails.getId())){
    					deleteIdSet.remove(matchDetails.getId());
    				}else{
    					deleteIdSet.add(matchDetails.getId());
    				}
    				RssAdapter.this.notifyDataSetChanged();
    			}
				return true;
			}
		});
       
       // The overlay is hidden first, because recycled rows may have shown it for a different
       // match.
       translucence.setVisibility(View.GONE);
       if(deleteIdSet.contains(matchDetails.getId()) && matchCacheItem.state != MatchDetailsType.UNSTARTED){
    	   translucence.setVisibility(View.VISIBLE);
    	   // The overlay is sized to the match block's current height, so it covers the row's
    	   // content below the header.
    	   translucence.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, layoutItem.getHeight()));
    	   txtRaseStatus.setText(getContext().getString(R.string.match_status_delete));
			txtRaseStatus.setTextColor(getContext().getResources().getColor(R.color.match_status_delete_text_color));
			imgRaseStatus.setImageResource(R.drawable.me_ic_delete);
			// This replaces the earlier status-icon listener for rows in delete mode, so the tap
			// deletes the subscription whatever its state.
			imgRaseStatus.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					   
				                 SportsResource.buildSubscriptionService(true).unsubscribeToMatch(getContext(), new  UserCenter(getContext()).getUserName(), matchDetails.getId(), new ResourceLoadingCallback<Boolean>() {

				                     @Override
				                     public void onResource(Boolean result) {
				                     	// After a successful delete, the same removal and recount
				                     	// as a plain unsubscribe runs, and the id also leaves
				                     	// deleteIdSet. No subscription broadcast is sent from this
				                     	// path.
				                     	if (getContext() != null && !((BaseActivity) getActivity()).isFinishing()) {
				                     		ORAnalyticUtil.SubmitEvent("app.subscription_delate");
				                     		matchDetails.setSubscribed(false);
			        								mSubscriptions.remove(subscription);
			        								
			        					   
			        								pisition_unstart = 0;
			        								position_playing = 0;
			        								position_finish = 0;
			        								num_unstart = 0;
			        								num_playing = 0;
			        								num_finish = 0;
			        								for(int i=mSubscriptions.size() - 1; i>=0;i--){
			        		    						Subscription innersubscription = mSubscriptions.get(i);
			        		    						MatchCacheItem item = matchCacheMap.get(innersubscription.getSubscribedMatch().getId());
			        		    						switch (item.state) {
			        		    						case UNSTARTED:
			        		    							num_unstart++;
			        		    							pisition_unstart = i;
			        		    							break;
			        		    						case PLAYING:
			        		    							num_playing++;
			        		    							position_playing = i;
			        		    							break;
			        		    						case FINISHED:
			        		    							num_finish++;
			        		    							position_finish = i;
			        		    							break;
			        		    						}
			        		    					}
			        								deleteIdSet.remove(matchDetails.getId());
			        								RssAdapter.this.remove(subscription);
			        								
			        		        				if(getCount() == 0){
			        		        					goToRss.setVisibility(View.VISIBLE);
			        		        				}
			        		        				ORAnalyticUtil.SubmitEvent("app.unsubscription_metab", "matchid", matchDetails.getId()+"");
			        									
			        							}
			        						}

			        					@Override
			        					public void onFailure(ResourceLoadingFailure failure) {
			        					}

			        					@Override
			        					public void onCancel() {
			        					}

			        					@Override
			        					public void onCachedResource(Boolean result) {
			        					}

			        					@Override
			        					public Handler getHandler() {
			        						return null;
			        					}
				                 });
						
					}
			});
       }
			
		}
		
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
    }

    /**
     * 点击登录名切换退出登录区域的显示
     */
    private void triggleExitZone() {
    	// The view is looked up on first use and cached, which requires the fragment's view to
    	// exist when this is first called.
    	if (logout_content == null) {
    		logout_content = getView().findViewById(R.id.logout_content);
    	}
        // Each call flips the zone between shown and gone, so one tap on the name opens it and the
        // next tap closes it.
        int visibility = (logout_content.getVisibility() == View.GONE) ? View.VISIBLE : View.GONE;
        logout_content.setVisibility(visibility);
    }
    
    @Override
    public void onDestroy() {
        // Unregistering is wrapped in a try block, so a receiver that was never registered, for
        // example when onActivityCreated did not run, does not crash teardown.
        try {
            if (mActivity != null) {
                mActivity.unregisterReceiver(mLoginReceiver);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }
    /**
     * 登录成功或注销后刷新界面
     */
    private void onLoginStatusChanged() {
        // Broadcasts can arrive after the view is destroyed, so the redraw is skipped when no view
        // exists.
        if (getView() != null) {
            uc = new UserCenter(mActivity);
            if (uc.isLogin()) {
                mBtnLogin.setText(uc.getNickName());
                String avatarUrl = uc.getUserIcon();
                // The avatar is loaded only when a URL is stored; otherwise the portrait keeps the
                // image it already had. On logout, the default head image is set explicitly.
                if (!TextUtils.isEmpty(avatarUrl)) {
                    int i = (int)mActivity.getResources().getDimension(R.dimen.personal_head_size);
                    ImageSpec imageSpec = ImageSpec.with(avatarUrl).placeholder(R.drawable.me_icon_head_default).create();
                    SportsResource.buildImageService().loadImage((ImageView)getView().findViewById(R.id.ic_portrait), imageSpec);
                }
            } else {
                mBtnLogin.setText(R.string.login);
                ((ImageView)getView().findViewById(R.id.ic_portrait)).setImageResource(R.drawable.me_icon_head_default);
            }
        }
    }
    
    @Override
    public void onDestroyView() {
        // The local subscription receiver is removed together with the view, so a broadcast after
        // this point cannot call loadSubscriptionDatas on views that no longer exist.
        if(setSubScribeReceiver!=null){
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(setSubScribeReceiver);  
        }
        
        super.onDestroyView();
    }
}
