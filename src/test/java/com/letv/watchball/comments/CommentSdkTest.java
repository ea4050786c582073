/*
 * Exercises the comment toolbar that CommentSdk adds, mostly on the news detail screen for news
 * 503. commentsOnTopic seeds topic 503 through CyanSdk and returns the count the SDK then reports,
 * which the toolbar must display. newsDetail opens NewsDetailActivity and waits until the toolbar
 * exists. The listeners built by into store each successful response in a one-slot array, which is
 * read after Screens.idle.
 */
package com.letv.watchball.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.watchball.LoginActivity;
import com.letv.watchball.R;
import com.letv.watchball.Screens;
import com.letv.watchball.Shell;
import com.letv.watchball.news.NewsDetailActivity;
import com.letv.watchball.person.UserCenter;
import com.letv.watchball.update.UpdateActiviy;
import com.ralreren.commonlib.widgets.footloadinglistview.FootLoadingListView;
import com.ralreren.component.sportsservice.model.UserAccount;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The comment toolbar on the news detail: the topic's count, the list and its pages, "write". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Screens.PlainTabHost.class, Screens.PlainTabSpec.class})
public class CommentSdkTest {

    /** Other readers' comments on the topic of news 503, posted to the stand-in; the topic's count after. */
    private int commentsOnTopic(int count) throws Exception {
        CyanSdk cyan = CyanSdk.getInstance(RuntimeEnvironment.getApplication());
        // An empty AccountInfo is set before loading; neither callback checks the outcome.
        cyan.setAccountInfo(new AccountInfo(), new CallBack() {
            public void success() {
            }

            public void error(CyanException e) {
            }
        });
        // A one-slot array lets the anonymous listener hand its response back, since it can only
        // capture effectively final locals.
        Object[] answer = new Object[1];
        // The first load supplies the topic_id needed to submit. If it failed, answer[0] stays
        // null and the cast and field read throw.
        cyan.loadTopic("503", "", "", null, 20, 0, null, 0, 0, into(answer));
        Screens.idle();
        for (int i = 0; i < count; i++) {
            // Each submit gets its own throwaway slot, because its response is never read.
            cyan.submitComment(((TopicLoadResp) answer[0]).topic_id, "comment " + i, 0, null, 0, 0, null, into(new Object[1]));
        }
        // The reload reuses answer, so cmt_sum comes from this second response.
        cyan.loadTopic("503", "", "", null, 20, 0, null, 0, 0, into(answer));
        Screens.idle();
        // Returns the SDK's total, for example 25 plus any comments already on the topic, which is
        // why the test compares against this value rather than 25.
        return ((TopicLoadResp) answer[0]).cmt_sum;
    }

    private static <T> CyanRequestListener<T> into(Object[] answer) {
        return new CyanRequestListener<T>() {
            public void onRequestSucceeded(T resp) {
                // A failed request leaves the slot unchanged.
                answer[0] = resp;
            }

            public void onRequestFailed(CyanException e) {
            }
        };
    }

    private NewsDetailActivity newsDetail() throws Exception {
        Screens.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra(NewsDetailActivity.EXTRA_NEWS_ID, 503L);
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        // The toolbar appears after the activity is set up, so the test waits for countView and
        // then idles once more.
        Screens.until("the comment toolbar is there", () -> detail.findViewById(R.id.countView) != null);
        Screens.idle();
        return detail;
    }

    @Test
    public void toolbarShowsTheCountAndTheListOpensAndPages() throws Exception {
        int count = commentsOnTopic(25);
        NewsDetailActivity detail = newsDetail();
        assertEquals(String.valueOf(count), ((TextView) detail.findViewById(R.id.countView)).getText().toString());
        Shell.click(detail, R.id.comment_count_layout);
        View list = detail.findViewById(R.id.comment_listx_container);
        assertEquals(View.VISIBLE, list.getVisibility());
        Screens.screenshot(detail.getWindow().getDecorView(), new File("target/comments.png"));
        ListView rows = ((FootLoadingListView) list.findViewById(R.id.commentList)).getRefreshableView();
        // Footer rows are subtracted, so only comment rows are counted; the first page holds 20.
        assertEquals(20, rows.getAdapter().getCount() - rows.getFooterViewsCount());
        // Clicking the last adapter item, the footer, asks for the next page, which must bring the
        // row count up to the full topic count.
        rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).performClick();
        Screens.until("the second page is there", () -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == count);
    }

    @Test
    public void anInPageListUnderAFrameRootOpensInTheToolbar() throws Exception {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(screen);
        screen.setContentView(root);
        // Here the toolbar is added to a plain FrameLayout root, and it must become that root's
        // direct child.
        ViewGroup toolbar = new CommentSdk(screen).addCommentToolbar(root, "503", "", "", true, true, null);
        Screens.idle();
        assertEquals(root, toolbar.getParent());
        assertNotNull(toolbar.findViewById(R.id.commentList));
    }

    @Test
    public void writingSendsAReaderToLoginAndASignedInUserToTheUpdateCheck() throws Exception {
        NewsDetailActivity detail = newsDetail();
        Shell.click(detail, R.id.edit_comment);
        // With nobody signed in, the write button opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        UserAccount account = new UserAccount();
        account.setUserProfile(new UserAccount.UserProfile());
        // Saving an account signs a user in. The queue of started activities is then cleared so
        // the next check sees only what the second click starts.
        new UserCenter(detail).saveUserInfo(account, "", UserCenter.LoginType.LE_LOGIN);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Shell.click(detail, R.id.edit_comment);
        // The update screen starts later than the click, so the test waits for it before
        // asserting.
        Screens.until("the update prompt opens", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(UpdateActiviy.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }
}
