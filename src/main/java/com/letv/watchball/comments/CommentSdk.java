/*
 * Builds a bottom comment toolbar for a screen backed by the CyanSdk comment service. The
 * constructor registers the SDK with a fixed comment config. addCommentToolbar then inflates the
 * toolbar and attaches it to a root view; when the count is shown, it also places a
 * CommentListFragment either in an activity container or in the toolbar's own container. The
 * toolbar loads the topic to cache topic_id and the comment count, toggles the list with slide
 * animations, and sends users who are not signed in to LoginActivity. Fields written in getToolBar
 * are read later by click handlers and closeCommentList, so an instance holds the state of the
 * last toolbar it built.
 */
package com.letv.watchball.comments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreren.commonlib.oranalytics.ORAnalyticUtil;
import com.ralreren.commonlib.util.Utils;
import com.letv.watchball.ClientApplication;
import com.letv.watchball.LoginActivity;
import com.letv.watchball.R;
import com.letv.watchball.person.UserCenter;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.Config;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

public class CommentSdk {
    /**
     * APPID, APPKEY and CALLBACKURL are passed unchanged to CyanSdk.register every time a
     * CommentSdk is constructed.
     */
    private static String APPID = "YOUR_APP_ID";
    private static String APPKEY = "YOUR_APP_KEY";
    private static String CALLBACKURL = "";

    /**
     * Static and public, so it is shared by every instance; ssoLogin replaces it with the account
     * it last handed to the SDK.
     */
    public static AccountInfo accountInfo = new AccountInfo();
    /**
     * The activity given to the constructor; it is the context for every CyanSdk lookup, for the
     * checkUpdate call and for the close animation in closeCommentList.
     */
    private Activity mContext;
    private CommentPostWindow commentPostWindow;

    private FrameLayout comment_list_container = null;
    private FragmentActivity factivity;
    private LinearLayout comment_count_layout;
    private ImageView comment_list_arrow;
    /**
     * Stays 0 until the first loadTopic in getToolBar succeeds; CommentPostWindow is built with
     * whatever value it holds at that moment.
     */
    long topic_id = 0L;
    private CommentListFragment commentListFragment;
    /**
     * Set when opening the post window hides a visible in-page list, so the dismiss callback knows
     * to show the list again; the callback clears it once it has.
     */
    public boolean isSystemClose = false;


    public CommentSdk(Context context) {
        // The cast means a non-Activity context, such as the application context, throws
        // ClassCastException here.
        mContext = (Activity) context;
        init(context);
    }

    private void init(final Context context) {
        initConfig(context);
    }

    /**
     * Any CyanException from registration is caught and dropped, so callers get no signal that
     * registration failed.
     */
    public static void register(final Context context, Config config) {
        try {
            CyanSdk.register(context, APPID, APPKEY, CALLBACKURL, config);
        } catch (CyanException e) {
        }
    }

    public void initConfig(Context context) {
        // Comments are configured without scores, file uploads or emoticons, with 20 per page and
        // 20 latest; SSO login is enabled, matching the setAccountInfo call in ssoLogin.
        Config config = new Config();
        config.comment.showScore = false;
        config.comment.uploadFiles = false;
        config.comment.pagesize = 20;
        config.comment.useFace = false;
        config.comment.latestsize = 20;
        config.login.SSOLogin = true;
        register(context, config);
    }

    /**
     * Called from the post window's success handler, after the toolbar has refreshed its own list
     * and count.
     */
    public interface PostCallBack{
        public void postSuccess(Comment comment);
    }




    /**
     * 说明：增加底部的评论栏到Activity 界面中
     * 使用说明：第一个参数是Activity 第二个是实体的唯一ID(必选)
     * 第三个参数是实体的题目(必选)，第四个是实体的链接(可选)，最后一个参数是用户发布评论后的回调函数(可选)
     */
    public ViewGroup addCommentToolbar(final Activity activity, final String topicSourceId,
                                       final String topicTitle, final String topicUrl, boolean commentsCountVisiable,final boolean commmentListInCurrentPage, final PostCallBack callback) {
        // Takes the first child of the content frame, i.e. the root of the layout set with
        // setContentView; an empty content frame gives null, and the overload below fails on it.
        ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return   addCommentToolbar(rootView,topicSourceId,topicTitle,topicUrl,commentsCountVisiable,commmentListInCurrentPage,callback);
    }

    /**
     *
     * @param rootView 需要添加评论栏的ViewGroup 容器
     * @param topicSourceId 实体的唯一标识
     * @param topicTitle  实体的标题
     * @param topicUrl  实体的URL
     * @param commentsCountVisiable 是否需要显示评论列表按钮
     * @param commmentListInCurrentPage 评论列表是否在当前页面显示，true  表示在这 false 表示在 comment_listx_container 地方显示
     * @param callback 用户发送评论后的回调函数
     */
    public ViewGroup addCommentToolbar(final ViewGroup rootView, final String topicSourceId,
                                       final String topicTitle, final String topicUrl, boolean commentsCountVisiable,final boolean commmentListInCurrentPage, final PostCallBack callback) {
        // The root's context must be a FragmentActivity, because the list fragment is added
        // through its support FragmentManager; any other context throws ClassCastException.
        FragmentActivity activity = (FragmentActivity)rootView.getContext();
        final LinearLayout toolbar = getToolBar(activity, topicSourceId, topicTitle, topicUrl, callback, commentsCountVisiable,commmentListInCurrentPage);

        // A RelativeLayout root gets the toolbar at its bottom, a LinearLayout one as its last
        // child; any other ViewGroup gets it with the full width and its own height.
        if (rootView instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // ALIGN_PARENT_BOTTOM keeps the toolbar on the bottom edge whatever the order of its
            // siblings, so it overlays the bottom of the layout.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rootView.addView(toolbar, params);
        } else if (rootView instanceof LinearLayout) {
            // This gravity arranges the toolbar's own children; the toolbar sits at the bottom of
            // the LinearLayout only because addView appends it after the existing children.
            toolbar.setGravity(Gravity.BOTTOM);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rootView.addView(toolbar, params);
        } else {
            rootView.addView(toolbar, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        return toolbar;
    }

    private LinearLayout getToolBar(final Activity activity, final String topicSourceId,
                                    final String topicTitle, final String topicUrl, final PostCallBack callback, boolean commentsCountVisiable) {
        return getToolBar(activity, topicSourceId, topicTitle, topicUrl, callback, commentsCountVisiable);
    }

    private LinearLayout getToolBar(final FragmentActivity activity, final String topicSourceId,
                                    final String topicTitle, final String topicUrl, final PostCallBack callback, boolean commentsCountVisiable, final boolean commmentListInCurrentPage) {
        factivity = activity;
        LayoutInflater inflate = LayoutInflater.from(activity);
        // Inflated with a null parent, so the layout params of the XML root are dropped and
        // addCommentToolbar supplies its own.
        final LinearLayout view = (LinearLayout) inflate.inflate(R.layout.commets_toolbar, null);

        final TextView editComment = (TextView) view.findViewById(R.id.edit_comment);
        final TextView countView = (TextView) view.findViewById(R.id.countView);
        comment_list_arrow = (ImageView) view.findViewById(R.id.comment_list_arrow);
        comment_count_layout = (LinearLayout) view.findViewById(R.id.comment_count_layout);
        ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        int[] location = new int[2];
        // location[1] is the content frame's y offset on screen, and it is subtracted in both
        // list-height formulas below.
        rootView.getLocationOnScreen(location);
        // This first topic load only caches topic_id; a failure is ignored and leaves it at 0.
        getCyanSdk(mContext).loadTopic(topicSourceId, topicUrl,
                topicTitle, null, 0, 0, null, 0, 0, new CyanRequestListener<TopicLoadResp>() {
            @Override
            public void onRequestSucceeded(TopicLoadResp resp) {
                topic_id = resp.topic_id;
            }
            @Override
            public void onRequestFailed(CyanException e) {
            }
        });
        if (commentsCountVisiable) {
          comment_count_layout.setVisibility(View.VISIBLE);
            if(!commmentListInCurrentPage) {
                // The activity layout must contain comment_listx_container. The toggle handler
                // dereferences this field without a null check.
                comment_list_container = (FrameLayout) factivity.findViewById(R.id.comment_listx_container);
                commentListFragment = new CommentListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("topicSourceId", topicSourceId);
                bundle.putString("topicUrl", topicUrl);
                bundle.putString("topicTitle", topicTitle);
                // For example, screen height 1920, location[1] 75 and 288 from dipToPixel(96) give
                // 1920 - 75 - 288 = 1557.
                int commentListFragmentHeight = (Utils.getScreenHeight(factivity) - location[1]-Utils.dipToPixel(factivity,96));
                bundle.putInt("commentListFragmentHeight", commentListFragmentHeight);
                bundle.putBoolean("hasHead",true);
                commentListFragment.setArguments(bundle);
                FragmentManager fragmentManager = factivity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.comment_listx_container, commentListFragment);
                // commit throws IllegalStateException if the activity has already saved its state;
                // the in-page branch uses commitAllowingStateLoss, which skips that check.
                transaction.commit();
            }else {
                // In-page mode looks the container up inside the inflated toolbar rather than in
                // the activity layout, so the list opens as part of the toolbar.
                comment_list_container = (FrameLayout) view.findViewById(R.id.comment_list_container);
                commentListFragment = new CommentListFragment();
                Bundle bundlex = new Bundle();
                bundlex.putString("topicSourceId", topicSourceId);
                bundlex.putString("topicUrl", topicUrl);
                bundlex.putString("topicTitle", topicTitle);
                // The height also subtracts a 16:9 area at full screen width. For example, with
                // 1920 x 1080: 1080*9/16 = 607 by integer division, and 1920 - 607 - 75 - 144 (if
                // dipToPixel(48) returns 144) = 1094.
                int commentListFragmentHeight = (Utils.getScreenHeight(factivity)
                        -Utils.getScreenWidth(factivity)*9/16  - location[1] - Utils.dipToPixel(factivity, 48));
                bundlex.putInt("commentListFragmentHeight", commentListFragmentHeight);
                bundlex.putBoolean("hasHead",false);
                commentListFragment.setArguments(bundlex);
                FragmentManager fragmentManager = factivity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.comment_list_container, commentListFragment);
                transaction.commitAllowingStateLoss();
            }
            // The fragment calls back here to ask for a fresh count; a new topic load writes
            // cmt_sum into countView, and a failure leaves the old text.
            commentListFragment.setRefreshCountCallBack(new CommentListFragment.IRefreshCount() {
                @Override
                public void refreshCount() {
                    getCyanSdk(mContext).loadTopic(topicSourceId, topicUrl,
                            topicTitle, null, 0, 0, null, 0, 0, new CyanRequestListener<TopicLoadResp>() {
                        @Override
                        public void onRequestSucceeded(TopicLoadResp resp) {
                            countView.setText(String.valueOf(resp.cmt_sum));
                        }
                        @Override
                        public void onRequestFailed(CyanException e) {
                        }
                    });
                }
            });
            comment_count_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // GONE means the list is closed, so it slides in and is shown at once.
                    // Otherwise it slides out and becomes GONE only in onAnimationEnd, so it stays
                    // visible during the animation, and a second tap in that time starts another
                    // close.
                    if(comment_list_container.getVisibility() == View.GONE){
                        comment_list_arrow.setSelected(true);
                        Animation animation =  AnimationUtils.loadAnimation(factivity,R.anim.activity_push_down_in);
                        comment_list_container.startAnimation(animation);
                        comment_list_container.setVisibility(View.VISIBLE);
                    }else{
                        comment_list_arrow.setSelected(false);
                        Animation animation =  AnimationUtils.loadAnimation(factivity,R.anim.activity_push_down_out);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                comment_list_container.setVisibility(View.GONE);
                            }
                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        comment_list_container.startAnimation(animation);
                    }
                    // The event is sent on every toggle, whether the list opens or closes.
                    ORAnalyticUtil.SubmitEvent("app.read_comments", "id",topicSourceId);
                }
            });
            // 加载评论数
            getCyanSdk(mContext).loadTopic(topicSourceId, topicUrl,
                    topicTitle, null, 0, 0, null, 0, 0, new CyanRequestListener<TopicLoadResp>() {
                @Override
                public void onRequestSucceeded(TopicLoadResp resp) {
                    countView.setText(String.valueOf(resp.cmt_sum));
                }
                @Override
                public void onRequestFailed(CyanException e) {
                }
            });
        }else {
            // Without the count, comment_list_container and commentListFragment keep their earlier
            // values (null on a fresh instance); closeCommentList checks the container for null.
            comment_count_layout.setVisibility(View.GONE);
        }

        editComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Users not signed in, according to UserCenter, are sent to LoginActivity;
                // signed-in users trigger checkUpdate(false) on the application.
                if(!isLogin(factivity)){
                    factivity.startActivity(new Intent(factivity, LoginActivity.class));
                }else if(isLogin(factivity)) {
                    ((ClientApplication) mContext.getApplication()).checkUpdate(false);
                }else if (!UserCenter.isCommentLogin){
                    //如果没有登录，则进行登录
                    UserCenter uc = new UserCenter(factivity);
                    AccountInfo ai = new AccountInfo();
                    ai.nickname   = uc.getNickName();
                    ai.isv_refer_id = uc.getId();
                    ai.img_url = uc.getUserIcon();
                    // On success the comment-login flag is set and the tap is replayed through
                    // performClick; on error the flag is cleared.
                    ssoLogin(factivity, ai, new CallBack() {
                        @Override
                        public void success() {
                            UserCenter.isCommentLogin = true;
                            editComment.performClick();
                        }
                        @Override
                        public void error(CyanException e) {
                            UserCenter.isCommentLogin = false;
                        }
                    });
                }else{
                    // The toolbar's tag holds the draft text saved by the dismiss callback, so an
                    // unsent draft is passed back to a new window; a null tag becomes an empty
                    // string.
                    commentPostWindow = new CommentPostWindow(factivity, topic_id, view.getTag()==null? "":view.getTag().toString());
                    commentPostWindow.setPostCallBack(new PostCallBack() {
                        @Override
                        public void postSuccess(Comment comment) {
                            // The list and count are refreshed only when the count layout is
                            // visible, because commentListFragment is created only in that case.
                            if(comment_count_layout.getVisibility()==View.VISIBLE) {
                                commentListFragment.reflresh();
                                getCyanSdk(mContext).loadTopic(topicSourceId, topicUrl,
                                        topicTitle, null, 0, 0, null, 0, 0, new CyanRequestListener<TopicLoadResp>() {
                                    @Override
                                    public void onRequestSucceeded(TopicLoadResp resp) {
                                        countView.setText(String.valueOf(resp.cmt_sum));
                                    }
                                    @Override
                                    public void onRequestFailed(CyanException e) {
                                    }
                                });
                            }
                            if (callback != null) {
                                callback.postSuccess(comment);
                            }
                        }
                    });
                    commentPostWindow.setDismissCallBack(new DismissCallBack() {
                        @Override
                        public void dismiss(String editString) {
                            view.setTag(editString);
                            // The in-page list is shown again only if opening the window hid it.
                            if(isSystemClose) {
                                isSystemClose = false;
                                comment_list_container.setVisibility(View.VISIBLE);
                            }

                        }
                    });
                    commentPostWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                    commentPostWindow.update();
                    ORAnalyticUtil.SubmitEvent("app.prepare_post_comments", "id",topicSourceId);
                    // Only the in-page list is hidden while the window is open, and isSystemClose
                    // records that it was.
                    if(commmentListInCurrentPage) {
                        if (comment_list_container.getVisibility() == View.VISIBLE) {
                            isSystemClose = true;
                            comment_list_container.setVisibility(View.GONE);
                        }

                    }
                }
            }
        });
        return view;
    }
    /**
     * Receives the text left in the post window when the window closes.
     */
    public interface DismissCallBack{
        public void dismiss(String editString);
    }

    private boolean isLogin(Context context) {
        return new UserCenter(context).isLogin();
    }

    /**
     * The instance is looked up on every call rather than kept in a field.
     */
    public CyanSdk getCyanSdk(Context context) {
        return CyanSdk.getInstance(context);
    }

    /**
     * Constructing a CommentSdk runs register again with the fixed config before the account is
     * set; the context must therefore be an Activity, and the account also replaces the static
     * accountInfo.
     */
    public static void ssoLogin(final Context context,AccountInfo accountInfo, final CallBack callBack){
        CommentSdk commentSdk = new CommentSdk(context);
        CommentSdk.accountInfo = accountInfo;
        commentSdk.getCyanSdk(context).setAccountInfo(accountInfo, callBack);
    }


    /**
     * 关闭评论列表
     */
    public boolean closeCommentList(){
        // Returns true only when a list container exists and is visible; the list then animates
        // out and is hidden when the animation ends, otherwise nothing changes.
        if(comment_list_container != null && comment_list_container.getVisibility() == View.VISIBLE){
            comment_list_arrow.setSelected(false);
            // The animation is loaded with the constructor's activity rather than factivity.
            Animation animation =  AnimationUtils.loadAnimation(mContext,R.anim.activity_push_down_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    comment_list_container.setVisibility(View.GONE);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            comment_list_container.startAnimation(animation);
            return true;
        }else {
            return false;
        }
    }
}
