/*
 * Runs the SportsResource services and SportsApiWrapper against SportsBackend, which is started
 * before each test, with Recorder objects capturing each callback. Results are compared with the
 * seed data: menu and match ids, user fields and failure reasons. After each test the ORMLite
 * helper is closed and cleared, so the next test gets a fresh one.
 */
package com.ralreren.component.sportsservice.resource;

import static org.junit.Assert.assertEquals;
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
import com.ralreren.component.sportsservice.model.AppConfiguration;
import com.ralreren.component.sportsservice.model.AppMenuItem;
import com.ralreren.component.sportsservice.model.MatchDetails;
import com.ralreren.component.sportsservice.model.UserAccount;
import com.ralreren.component.sportsservice.param.ImageSpec;
import com.ralreren.component.sportsservice.persistent.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The data layer against the backend stand-in and its seed data: the menu cache, the calls no
 * screen makes and a cropped image.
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
        // OpenHelperManager keeps the helper statically; without closing it and setting null, a
        // later test would get this test's helper back.
        OpenHelperManager.getHelper(context, DatabaseHelper.class).close();
        OpenHelperManager.setHelper(null);
    }

    @Test
    public void menusComeFromTheLocalCacheThenFresh() throws Exception {
        Recorder<List<AppMenuItem>> firstStart = new Recorder<>();
        SportsResource.buildAppService().loadAppMenuMetadata(context, AppMenuItem.AppMenuType.GAME_MENU_TYPE, firstStart);
        // First start: the cache callback brings an empty list, then the backend answers with
        // menus 12 and 40 in that order, and 121 is the first submenu of 12.
        firstStart.await();
        assertTrue(firstStart.cached.isEmpty());
        assertEquals(Arrays.asList(12L, 40L), menuIds(firstStart.resource));
        assertEquals(121L, (long) firstStart.resource.get(0).getSubmenuItems().get(0).getId());

        Recorder<List<AppMenuItem>> nextStart = new Recorder<>();
        SportsResource.buildAppService().loadAppMenuMetadata(context, AppMenuItem.AppMenuType.GAME_MENU_TYPE, nextStart);
        // On a later start the cached menus are already there when the call returns, before await.
        // Their order isn't asserted, hence the sort, and submenu 121 comes back with its parent.
        assertEquals(Arrays.asList(12L, 40L), sorted(menuIds(nextStart.cached)));
        assertEquals(Collections.singletonList(121L), menuIds(nextStart.cached.get(0).getSubmenuItems()));
        nextStart.await();
        assertEquals(Arrays.asList(12L, 40L), menuIds(nextStart.resource));

        Recorder<List<AppMenuItem>> news = new Recorder<>();
        // The news menu type has its own cache, still empty after the game menus were stored.
        SportsResource.buildAppService().loadAppMenuMetadata(context, AppMenuItem.AppMenuType.NEWS_MENU_TYPE, news);
        assertTrue(news.cached.isEmpty());
        news.await();
        assertEquals(Integer.valueOf(3), news.resource.get(0).getChannelType());
    }

    /** The calls no screen makes: a profile by token and by uid, the configuration, a support vote, a day's matches. */
    @Test
    public void profilesConfigurationSupportAndADaysMatches() throws Exception {
        Recorder<UserAccount> signedIn = new Recorder<>();
        SportsResource.buildUserService().signin(context, "13800000001", "goal2015", signedIn);
        Recorder<UserAccount> byToken = new Recorder<>();
        // signedIn must be awaited first because the token comes from its answer. The other calls
        // are queued before any of them is awaited, so their answers may arrive in any order.
        SportsApiWrapper.getInstance().loadUserProfileByAccessToken(context, signedIn.await().resource.getOssToken(), byToken);
        Recorder<UserAccount> byUid = new Recorder<>();
        SportsApiWrapper.getInstance().loadUserProfileByID(context, "10001", byUid);
        Recorder<UserAccount> unknownToken = new Recorder<>();
        SportsApiWrapper.getInstance().loadUserProfileByAccessToken(context, "no-such-token", unknownToken);
        assertEquals("10001", byToken.await().resource.getUserProfile().getUserID());
        assertEquals("fan01", byUid.await().resource.getUserProfile().getUsername());
        // An unknown token arrives through onFailure with the backend's reason text.
        assertEquals("token无效", unknownToken.await().failure.getReason());

        Recorder<AppConfiguration> configuration = new Recorder<>();
        SportsResource.buildAppService().loadAppConfiguration(context, configuration);
        assertEquals("http://content.example/share", configuration.await().resource.getItems().get(0).get("value"));

        MatchService matches = SportsResource.buildMatchService();
        Recorder<String> vote = new Recorder<>();
        // Same arguments as the failing call below except the match id: 1004 is in the seed data,
        // 9999 isn't.
        matches.supportSportsTeam(context, 1004L, 4L, 1L, 1L, 0L, vote);
        Recorder<String> unknownMatch = new Recorder<>();
        matches.supportSportsTeam(context, 9999L, 4L, 1L, 1L, 0L, unknownMatch);
        // Success here means no failure; the reply string isn't checked.
        assertNull(vote.await().failure);
        assertEquals("比赛不存在", unknownMatch.await().failure.getReason());

        // Dates are relative to today, so the seed data must place matches 1004 and 1006 on
        // tomorrow's date for this to pass on any day.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        Recorder<List<MatchDetails>> day = new Recorder<>();
        matches.loadMatchesByDate(context, tomorrow.getTime(), day);
        assertEquals(Arrays.asList(1004L, 1006L), sorted(matchIds(day.await().resource)));
    }

    /** A day without matches answers null, not a failure. */
    @Test
    public void aDayWithoutMatchesAnswersNull() throws Exception {
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_YEAR, 60);
        Recorder<List<MatchDetails>> day = new Recorder<>();
        SportsResource.buildMatchService().loadMatchesByDate(context, later.getTime(), day);
        assertNull(day.await().failure);
        // await returned, so answered was set; with failure null, the answer came through
        // onResource carrying null.
        assertNull(day.resource);
    }

    @Test
    public void croppedImageLoadsIntoAnImageView() throws Exception {
        ImageView imageView = new ImageView(context);
        // The 48 by 48 size asked for is what the expected width of 48 rests on.
        ImageSpec spec = ImageSpec.crop("http://content.example/img/team/1.png").aspectRatio("11")
                .size(new ImageSpec.Size(48, 48)).create();
        SportsResource.buildImageService().loadImage(imageView, spec);
        // Ion fetches the bitmap once its drawable is drawn, as on a screen.
        imageView.layout(0, 0, 96, 96);
        Canvas canvas = new Canvas(Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888));
        // Exits once the drawable reports width 48 or after 1000 rounds; each round draws again,
        // idles the looper where Ion delivers, and sleeps 10 ms.
        for (int i = 0; i < 1000 && imageView.getDrawable().getIntrinsicWidth() != 48; i++) {
            imageView.draw(canvas);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // 48 wide: the cropped form of the URL was asked for and served (the plain one is 160x90).
        assertEquals(48, imageView.getDrawable().getIntrinsicWidth());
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

    /**
     * Sorts in place and returns the same list, so the caller's list is changed too.
     */
    private static List<Long> sorted(List<Long> ids) {
        Collections.sort(ids);
        return ids;
    }
}
