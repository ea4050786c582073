package com.letv.watchball.rase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.letv.watchball.LoginActivity;
import com.letv.watchball.MainActivity;
import com.letv.watchball.R;
import com.letv.watchball.Screens;
import com.letv.watchball.person.UserCenter;
import com.letv.watchball.shareSDK.ShowShareDialog;
import com.ralreren.commonlib.widgets.footloadinglistview.FootLoadingListView;
import com.ralreren.component.sportsservice.model.UserAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The promo screen opened from the promo row: sign in, share, then the match. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Screens.PlainTabHost.class, Screens.PlainTabSpec.class})
public class PremierLeagueTest {

    @Test
    public void signInFromTheButtonThenShareThenTheMatch() throws Exception {
        MainActivity main = Matches.start();
        FootLoadingListView live = Matches.list(main);
        Matches.row(live, Matches.rowOf(live, 1006)).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        ActivityController<PremierLeagueActivity> controller = Robolectric.buildActivity(PremierLeagueActivity.class, opened).setup();
        PremierLeagueActivity promo = controller.get();
        ImageView image = (ImageView) promo.findViewById(R.id.img_base);
        Screens.screenshot(promo.getWindow().getDecorView(), new File("target/rase-promo.png"));
        Screens.until("the promo image", () -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 160);
        for (int frame = 0; frame < 3; frame++) { // the image fades in over the next frames
            Screens.idle();
            Screens.screenshot(promo.getWindow().getDecorView(), new File("target/rase-promo.png"));
        }

        promo.findViewById(R.id.txt_action_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(promo).getNextStartedActivity().getComponent().getClassName());
        signIn(promo);
        assertEquals(promo.getString(R.string.premire_league_share), Matches.text(promo.getWindow().getDecorView(), R.id.txt_action_btn));
        promo.findViewById(R.id.txt_action_btn).performClick();
        assertEquals(ShowShareDialog.class.getName(), shadowOf(promo).getNextStartedActivity().getComponent().getClassName());
        controller.pause().resume();
        Intent detail = shadowOf(promo).getNextStartedActivity();
        assertEquals(RaseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1006L, detail.getLongExtra("extra_match_id", 0));
        assertTrue(promo.isFinishing());

        PremierLeagueActivity again = Robolectric.buildActivity(PremierLeagueActivity.class, opened).setup().get();
        again.findViewById(R.id.txt_action_btn).performClick();
        assertEquals(1006L, shadowOf(again).getNextStartedActivity().getLongExtra("extra_match_id", 0));
    }

    /** What the login screen does on success: the account saved, and the news sent round. */
    private static void signIn(PremierLeagueActivity screen) throws Exception {
        UserAccount account = new UserAccount();
        UserAccount.UserProfile profile = new UserAccount.UserProfile();
        profile.setUsername("fan01");
        profile.setNickname("看球迷");
        account.setUserProfile(profile);
        new UserCenter(screen).saveUserInfo(account, "goal2015", UserCenter.LoginType.LE_LOGIN);
        screen.sendBroadcast(new Intent(UserCenter.LOGIN_STATUS_CHANGE_ACTION).putExtra(UserCenter.LOGIN_STATUS, true));
        Screens.idle();
    }
}
