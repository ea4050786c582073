package com.ralreren.component.sportsservice.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.ImageView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.ralreren.backend.SportsBackend;
import com.ralreren.component.sportsservice.model.AppMenuItem;
import com.ralreren.component.sportsservice.model.AssistsBoardItem;
import com.ralreren.component.sportsservice.model.MatchDetails;
import com.ralreren.component.sportsservice.model.NewsDescriptor;
import com.ralreren.component.sportsservice.model.ScoreboardItem;
import com.ralreren.component.sportsservice.model.ShooterBoardItem;
import com.ralreren.component.sportsservice.model.Subscription;
import com.ralreren.component.sportsservice.model.UserAccount;
import com.ralreren.component.sportsservice.param.ImageSpec;
import com.ralreren.component.sportsservice.param.NewsChannel;
import com.ralreren.component.sportsservice.param.Page;
import com.ralreren.component.sportsservice.persistent.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The services as the screens call them, against the backend stand-in and its seed data.
 */
@RunWith(RobolectricTestRunner.class)
public class SportsServicesTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        SportsBackend.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void closeDatabase() {
        OpenHelperManager.getHelper(context, DatabaseHelper.class).close();
        OpenHelperManager.setHelper(null);
    }

    @Test
    public void signinAcceptsThePasswordAndRefusesAWrongOne() throws Exception {
        Recorder<UserAccount> accepted = new Recorder<>();
        SportsResource.buildUserService().signin(context, "13800000001", "goal2015", accepted);
        accepted.await();
        assertNull(accepted.failure);
        assertEquals("10001", accepted.resource.getUserProfile().getUserID());
        assertEquals(UserAccount.UserAccountStatus.OK, accepted.resource.getUserProfile().getStatus());
        assertNotNull(accepted.resource.getOssToken());

        Recorder<UserAccount> refused = new Recorder<>();
        SportsResource.buildUserService().signin(context, "13800000001", "wrong", refused);
        refused.await();
        assertNull(refused.resource);
        assertEquals("密码错误", refused.failure.getReason());
    }

    @Test
    public void newsChannelPagesFollowEachOther() throws Exception {
        NewsChannel channel = NewsChannel.builder().channelID(101L).channelType(3).create();
        Recorder<List<NewsDescriptor>> first = new Recorder<>();
        SportsResource.buildNewsService().loadNewsDescriptorsByChannel(context, channel, Page.builder().startWith(0).sized(3).create(), first);
        Recorder<List<NewsDescriptor>> next = new Recorder<>();
        SportsResource.buildNewsService().loadNewsDescriptorsByChannel(context, channel, Page.builder().startWith(1).sized(3).create(), next);
        first.await();
        next.await();
        assertEquals(Arrays.asList(501L, 502L, 503L), ids(first.resource));
        assertEquals(Arrays.asList(504L, 505L), ids(next.resource));
        assertEquals(3, next.resource.get(0).getPosition());
        assertTrue(first.resource.get(0).getLargeThumbnailUrl().startsWith("http://content.example/img/news/501"));
    }

    @Test
    public void matchListPagesSelectByState() throws Exception {
        MatchService matches = SportsResource.buildMatchService();
        Recorder<List<MatchDetails>> unstarted = new Recorder<>();
        matches.loadAllMatches(context, Collections.singletonList(12L), Page.builder().startWith(0).sized(1).create(),
                Collections.singletonList(MatchDetails.MatchDetailsType.UNSTARTED), unstarted);
        Recorder<List<MatchDetails>> playing = new Recorder<>();
        matches.loadPagedLiveMatches(context, Page.builder().startWith(0).sized(20).create(),
                Collections.singletonList(MatchDetails.MatchDetailsType.PLAYING), playing);
        Recorder<List<MatchDetails>> finished = new Recorder<>();
        matches.loadAllMatches(context, Collections.singletonList(12L), Page.builder().startWith(-1).sized(1).create(),
                Collections.singletonList(MatchDetails.MatchDetailsType.FINISHED), finished);
        unstarted.await();
        playing.await();
        finished.await();
        assertEquals(Collections.singletonList(1004L), matchIds(unstarted.resource));
        assertEquals(Arrays.asList(1003L, 2002L), sorted(matchIds(playing.resource)));
        // Finished pages go back in time: page 0 is the latest, page -1 the one before.
        assertEquals(Collections.singletonList(1001L), matchIds(finished.resource));
        assertEquals(-1, finished.resource.get(0).getPosition());
        MatchDetails stored = new com.ralreren.component.sportsservice.persistent.repository.MatchRepository(context).findById(1004L);
        assertEquals(MatchDetails.MatchDetailsType.UNSTARTED, stored.getStatus());
        assertEquals("阿森纳", stored.getAwayPlayerTeams().get(0).getName());
    }

    @Test
    public void liveStatusOfTwoMatches() throws Exception {
        Recorder<List<MatchDetails>> status = new Recorder<>();
        SportsResource.buildMatchService().loadLiveMatchesStatusByIDs(context, Arrays.asList(1003L, 2002L), status);
        status.await();
        assertEquals(Arrays.asList(1003L, 2002L), matchIds(status.resource));
        MatchDetails basketball = status.resource.get(1);
        assertEquals(MatchDetails.MatchDetailsType.PLAYING, basketball.getStatus());
        assertEquals(56, basketball.getHomePlayerTeams().get(0).getCurrentScore());
        assertEquals(60, basketball.getAwayPlayerTeams().get(0).getCurrentScore());
        assertEquals(MatchDetails.MatchClass.BASKETBALL, basketball.getMatchClass());
    }

    @Test
    public void standingsScorersAndAssistsOfAnEvent() throws Exception {
        MatchService matches = SportsResource.buildMatchService();
        Recorder<List<ScoreboardItem>> standings = new Recorder<>();
        matches.loadScoreboardFromMatchEvent(context, 12L, standings);
        Recorder<List<ShooterBoardItem>> scorers = new Recorder<>();
        matches.loadShooterboardFromMatchEvent(context, 12L, scorers);
        Recorder<List<AssistsBoardItem>> assists = new Recorder<>();
        matches.loadAssistsboardFromMatchEvent(context, 12L, assists);
        standings.await();
        scorers.await();
        assists.await();
        ScoreboardItem top = standings.resource.get(0);
        assertEquals("切尔西", top.getTeamName());
        assertEquals(Integer.valueOf(63), top.getTeamStandings());
        assertEquals(Integer.valueOf(28), top.getTotalMatchStandings());
        assertEquals(Integer.valueOf(1), top.getTeamRanking());
        assertEquals("前锋乙", scorers.resource.get(0).getPlayerName());
        assertEquals(Integer.valueOf(1), scorers.resource.get(0).getPenalties());
        assertEquals("中场乙", assists.resource.get(0).getPlayerName());
        assertEquals(Integer.valueOf(2), assists.resource.get(1).getPlayerRanking());
    }

    @Test
    public void menusComeFromTheLocalCacheThenFresh() throws Exception {
        Recorder<List<AppMenuItem>> firstStart = new Recorder<>();
        SportsResource.buildAppService().loadAppMenuMetadata(context, AppMenuItem.AppMenuType.GAME_MENU_TYPE, firstStart);
        firstStart.await();
        assertTrue(firstStart.cached.isEmpty());
        assertEquals(Arrays.asList(12L, 40L), menuIds(firstStart.resource));
        assertEquals(121L, (long) firstStart.resource.get(0).getSubmenuItems().get(0).getId());

        Recorder<List<AppMenuItem>> nextStart = new Recorder<>();
        SportsResource.buildAppService().loadAppMenuMetadata(context, AppMenuItem.AppMenuType.GAME_MENU_TYPE, nextStart);
        assertEquals(Arrays.asList(12L, 40L), sorted(menuIds(nextStart.cached)));
        assertEquals(Collections.singletonList(121L), menuIds(nextStart.cached.get(0).getSubmenuItems()));
        nextStart.await();
        assertEquals(Arrays.asList(12L, 40L), menuIds(nextStart.resource));

        Recorder<List<AppMenuItem>> news = new Recorder<>();
        SportsResource.buildAppService().loadAppMenuMetadata(context, AppMenuItem.AppMenuType.NEWS_MENU_TYPE, news);
        assertTrue(news.cached.isEmpty());
        news.await();
        assertEquals(Integer.valueOf(3), news.resource.get(0).getChannelType());
    }

    @Test
    public void subscribeListAndUnsubscribeLocally() throws Exception {
        Recorder<MatchDetails> details = new Recorder<>();
        SportsResource.buildMatchService().loadMatchDetails(context, 1004L, details);
        details.await();
        SubscriptionService subscriptions = SportsResource.buildSubscriptionService(true);

        Recorder<Boolean> subscribed = new Recorder<>();
        subscriptions.subscribeToMatch(context, 1004L, "fan01", subscribed);
        assertTrue(subscribed.resource);
        Recorder<List<Subscription>> listed = new Recorder<>();
        subscriptions.loadSubscribedMatches(context, "fan01", listed);
        assertEquals(1, listed.resource.size());
        assertEquals(Long.valueOf(1004L), listed.resource.get(0).getSubscribedMatch().getId());
        assertTrue(listed.resource.get(0).getSubscribedMatch().isSubscribed());

        Recorder<Boolean> unsubscribed = new Recorder<>();
        subscriptions.unsubscribeToMatch(context, "fan01", 1004L, unsubscribed);
        assertTrue(unsubscribed.resource);
        Recorder<List<Subscription>> after = new Recorder<>();
        subscriptions.loadSubscribedMatches(context, "fan01", after);
        assertTrue(after.resource.isEmpty());
        assertFalse(new com.ralreren.component.sportsservice.persistent.repository.MatchRepository(context).findById(1004L).isSubscribed());
    }

    @Test
    public void croppedImageLoadsIntoAnImageView() throws Exception {
        ImageView imageView = new ImageView(context);
        ImageSpec spec = ImageSpec.crop("http://content.example/img/team/1.png").aspectRatio("11")
                .size(new ImageSpec.Size(48, 48)).create();
        SportsResource.buildImageService().loadImage(imageView, spec);
        // Ion fetches the bitmap once its drawable is drawn, as on a screen.
        imageView.layout(0, 0, 96, 96);
        Canvas canvas = new Canvas(Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 1000 && imageView.getDrawable().getIntrinsicWidth() != 48; i++) {
            imageView.draw(canvas);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // 48 wide: the cropped form of the URL was asked for and served (the plain one is 160x90).
        assertEquals(48, imageView.getDrawable().getIntrinsicWidth());
    }

    private static List<Long> ids(List<NewsDescriptor> news) {
        List<Long> ids = new ArrayList<>();
        for (NewsDescriptor item : news) {
            ids.add(item.getId());
        }
        return ids;
    }

    private static List<Long> matchIds(List<MatchDetails> matches) {
        List<Long> ids = new ArrayList<>();
        for (MatchDetails match : matches) {
            ids.add(match.getId());
        }
        return ids;
    }

    private static List<Long> menuIds(List<AppMenuItem> menus) {
        List<Long> ids = new ArrayList<>();
        for (AppMenuItem menu : menus) {
            ids.add(menu.getId());
        }
        return ids;
    }

    private static List<Long> sorted(List<Long> ids) {
        Collections.sort(ids);
        return ids;
    }
}
