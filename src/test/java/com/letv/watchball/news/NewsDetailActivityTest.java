/*
 * Tests news detail screens opened from the first list of the news tab. open scans a list's
 * adapter for the row showing a title, clicks that row and returns the detail it started; it works
 * from the main screen and from a detail's related list alike. One test checks an article's text,
 * image and related news, and that opening a related item finishes the current detail. The other
 * checks that a video item shows the mobile-data notice, and plays once on Wi-Fi.
 */
package com.letv.watchball.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.watchball.MainActivity;
import com.letv.watchball.R;
import com.letv.watchball.Screens;
import com.letv.watchball.common.ui.Player;
import com.ralreren.component.airjordanplayer.AirJordanVideoView;
import com.ralreren.component.airjordanplayer.AirJordanVideoView.MediaPlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** News detail opened from the recommended list of the news tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Screens.PlainTabHost.class, Screens.PlainTabSpec.class})
public class NewsDetailActivityTest {

    /** Taps the row of the title in the list and opens the detail it starts. */
    static NewsDetailActivity open(Activity from, ListView list, String title) {
        // Walks every adapter position rather than the visible children, so rows off screen are
        // found too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView builds a fresh row each time; rows without layout_news_item are skipped.
            View row = list.getAdapter().getView(i, null, list).findViewById(R.id.layout_news_item);
            // contentEquals compares the CharSequence, so styled text still matches the plain
            // title.
            if (row != null && Screens.find(row, TextView.class, text -> title.contentEquals(text.getText())) != null) {
                row.performClick();
                return Screens.open(from, NewsDetailActivity.class);
            }
        }
        // No matching row fails the test with the title in the message.
        throw new AssertionError(title + " listed");
    }

    @Test
    public void articleShowsItsTextAndImageAndARelatedNewsReplacesIt() throws Exception {
        MainActivity main = NewsTabTest.newsTab(3);
        NewsDetailActivity detail = open(main, NewsTabTest.list(main, 0).getRefreshableView(), "枪手主场逆转蓝军");
        TextView body = detail.findViewById(R.id.txt_description);
        // The body arrives after the screen opens, so the test waits for it; the publish line
        // below joins the time and the source with no space between them.
        Screens.until("the article", () -> "第27轮焦点战，主队两球逆转。".contentEquals(body.getText()));
        assertEquals("枪手主场逆转蓝军", ((TextView) detail.findViewById(R.id.txt_news_title)).getText().toString());
        assertEquals("2015-03-07 10:00体育频道", ((TextView) detail.findViewById(R.id.txt_publish_from)).getText().toString());
        ImageView image = detail.findViewById(R.id.img_news);
        assertEquals(View.VISIBLE, image.getVisibility());
        // An article shows its image and hides the video block.
        assertEquals(View.GONE, detail.findViewById(R.id.layout_video).getVisibility());
        ListView related = detail.findViewById(R.id.list_recommend_news);
        // Four related items are expected.
        Screens.until("related news", () -> related.getCount() == 4);
        File picture = new File("target/news_detail.png");
        View root = detail.getWindow().getDecorView();
        Screens.screenshot(root, picture); // the image loader fetches on a first draw and fades in from the next
        // Waits until the private info field of the image's drawable is set, then writes the
        // picture again.
        Screens.until("the first image", () -> ReflectionHelpers.getField(image.getDrawable(), "info") != null);
        Screens.screenshot(root, picture);
        // Each shot overwrites the same file, so the one taken after idling is the picture that
        // remains.
        Screens.idle();
        Screens.screenshot(root, picture);

        NewsDetailActivity next = open(detail, related, "伤病名单更新");
        // Opening a related item finishes the current detail instead of stacking another one on
        // top.
        assertTrue(detail.isFinishing());
        Screens.until("the related article", () -> "两名主力本周恢复合练。".contentEquals(
                ((TextView) next.findViewById(R.id.txt_description)).getText()));
    }

    @Test
    public void videoNewsPlaysOnWifiOnlyAndOnMobileDataShowsTheNotice() throws Exception {
        MainActivity main = NewsTabTest.newsTab(3);
        // No network was set; the notice assertion shows that the default does not count as Wi-Fi.
        NewsDetailActivity onMobile = open(main, NewsTabTest.list(main, 0).getRefreshableView(), "集锦：德比战全场回顾");
        TextView notice = onMobile.findViewById(R.id.txt_player_tips);
        Screens.until("the mobile-data notice", () -> notice.isShown());
        assertEquals(onMobile.getString(R.string.player_tips_wifi), notice.getText().toString());
        AirJordanVideoView idle = onMobile.findViewById(R.id.video_player);
        assertEquals(MediaPlayerState.IDLE, idle.getCurrentPlayState());

        // On Wi-Fi, the same item opened again from the main screen plays the STANDARD stream and
        // hides the title bar.
        Player.network(true);
        NewsDetailActivity onWifi = open(main, NewsTabTest.list(main, 0).getRefreshableView(), "集锦：德比战全场回顾");
        AirJordanVideoView video = onWifi.findViewById(R.id.video_player);
        Screens.until("the video plays", () -> video.getCurrentPlayState() == MediaPlayerState.PLAYING);
        assertTrue(ReflectionHelpers.<String>getField(video, "mPlayUrl").endsWith("/2345678_STANDARD.wav"));
        assertEquals(View.GONE, onWifi.findViewById(R.id.titlebar).getVisibility());
    }
}
