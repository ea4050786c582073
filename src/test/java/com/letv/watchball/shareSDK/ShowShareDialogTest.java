/*
 * Exercises ShowShareDialog from two screens. From the news detail, the share button opens the
 * sheet, and the Weibo row starts ShareSinaActivity for a result. Robolectric does not launch that
 * activity, so the test builds it from the captured intent, checks the prefilled text and counter,
 * sends, and hands the result code back to the sheet. From the promo screen, the action button
 * first requires sign-in, then turns into a share button, and sharing to WeChat friends closes the
 * sheet with a toast.
 */
package com.letv.watchball.shareSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.letv.watchball.LoginActivity;
import com.letv.watchball.R;
import com.letv.watchball.Screens;
import com.letv.watchball.Shell;
import com.letv.watchball.news.NewsDetailActivity;
import com.letv.watchball.rase.PremierLeagueActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The share sheet from the news detail and the promo screen, and Weibo's editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Screens.PlainTabHost.class, Screens.PlainTabSpec.class})
public class ShowShareDialogTest {

    @Test
    public void newsIsSharedToWeiboThroughItsEditorWithTheCounter() throws Exception {
        Screens.start();
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                        .putExtra(NewsDetailActivity.EXTRA_NEWS_ID, 503L)).setup().get();
        // countView appears only once the news has loaded, so the share button is not pressed too
        // early.
        Screens.until("the news is loaded", () -> detail.findViewById(R.id.countView) != null);
        Shell.click(detail, R.id.img_right_btn);
        ShowShareDialog sheet = Screens.open(detail, ShowShareDialog.class);
        Screens.screenshot(sheet.getWindow().getDecorView(), new File("target/share.png"));
        Shell.click(sheet, R.id.weiboLayout);
        // The started intent is only recorded, so ShareSinaActivity is built by hand from that
        // exact intent.
        Intent toWeibo = shadowOf(sheet).getNextStartedActivityForResult().intent;
        ShareSinaActivity weibo = Robolectric.buildActivity(ShareSinaActivity.class, toWeibo).setup().get();
        Screens.screenshot(weibo.getWindow().getDecorView(), new File("target/share_weibo.png"));
        EditText text = weibo.findViewById(R.id.et_sina_content);
        TextView counter = weibo.findViewById(R.id.sina_words_count);
        // The editor is prefilled with the default title, a newline, the default URL and one
        // trailing space.
        String shared = weibo.getString(R.string.share_title_default) + "\n" + weibo.getString(R.string.share_url_default) + " ";
        assertEquals(shared, text.getText().toString());
        // The counter shows 140 minus the text length, followed by comments_word. For example, a
        // 40-character prefill would read "100" plus the word.
        assertEquals((140 - shared.length()) + weibo.getString(R.string.comments_word), counter.getText().toString());

        // The array's chars all start as '\0', so replacing them gives 141 'x' characters, one
        // over the limit. The counter therefore reads 140 − 141 = −1.
        text.setText(new String(new char[141]).replace('\0', 'x'));
        assertEquals(-1 + weibo.getString(R.string.comments_word), counter.getText().toString());
        Shell.click(weibo, R.id.tx_sina_send);
        // Sending over the limit shows the failure toast and leaves the editor open.
        assertEquals("分享失败，请再试一次", Shell.lastToast());
        assertFalse(weibo.isFinishing());

        text.setText("好球");
        Shell.click(weibo, R.id.tx_sina_send);
        assertEquals("分享成功", Shell.lastToast());
        assertTrue(weibo.isFinishing());
        // A successful send finishes the editor with result code 101.
        assertEquals(101, shadowOf(weibo).getResultCode());
        // Robolectric does not deliver results by itself, so the code is passed back by hand. The
        // sheet finishes on receiving 101.
        shadowOf(sheet).receiveResult(toWeibo, 101, shadowOf(weibo).getResultIntent());
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void thePromoSharesOnceSignedInAndWeChatSharingCloseTheSheet() throws Exception {
        Screens.start();
        PremierLeagueActivity promo = Robolectric.buildActivity(PremierLeagueActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PremierLeagueActivity.class)
                        .putExtra(PremierLeagueActivity.EXTRA_BASE_MATCH_ID, 1004L)).setup().get();
        Screens.idle();
        // Without a signed-in user, the action button opens LoginActivity instead of the sheet.
        Shell.click(promo, R.id.txt_action_btn);
        LoginActivity login = Screens.open(promo, LoginActivity.class);
        Shell.signIn(login, "fan01", "goal2015");
        Screens.until("signed in", login::isFinishing);
        Screens.idle();
        // After sign-in, the same button is relabelled premire_league_share.
        assertEquals(promo.getString(R.string.premire_league_share),
                ((TextView) promo.findViewById(R.id.txt_action_btn)).getText().toString());

        Shell.click(promo, R.id.txt_action_btn);
        ShowShareDialog sheet = Screens.open(promo, ShowShareDialog.class);
        Shell.click(sheet, R.id.friendsLayout);
        // The friends row shows share_completed and closes the sheet without starting another
        // activity.
        assertEquals(sheet.getString(R.string.share_completed), Shell.lastToast());
        assertTrue(sheet.isFinishing());
    }
}
